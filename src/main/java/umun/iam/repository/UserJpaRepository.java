/*
 * Spring Data repository for User, where findByName is a query derived from its name that returns
 * null when no user matches.
 */
package umun.iam.repository;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

import umun.iam.model.User;

@Repository
public interface UserJpaRepository extends JpaRepository<User, Long> {

	User findByName(String name);

}
