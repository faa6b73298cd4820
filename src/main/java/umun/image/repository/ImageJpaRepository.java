/*
 * Persists Image entities by Long id and counts stored images sharing a name.
 */
package umun.image.repository;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

import umun.image.model.Image;

@Repository
public interface ImageJpaRepository extends JpaRepository<Image, Long> {

	int countByName(String name);

}
