/*
 * Maps an Authentication to its User, saving and flushing a new user the first time a name is
 * seen, so the same name always yields one stored row.
 */
package umun.iam.service;

import org.springframework.security.core.Authentication;
import org.springframework.stereotype.Service;

import umun.iam.model.User;
import umun.iam.repository.UserJpaRepository;

@Service
public class UserServiceBasic {

	/**
	 * Static so getUser can be called without an instance; it stays null, and getUser fails, until
	 * Spring has constructed this service.
	 */
	private static UserJpaRepository userJpaRepository;

	UserServiceBasic(UserJpaRepository userJpaRepository) {
		UserServiceBasic.userJpaRepository = userJpaRepository;
	}

	public static User getUser(Authentication authentication) {
		User user = userJpaRepository.findByName(authentication.getName());
		return user != null ? user : userJpaRepository.saveAndFlush(new User(authentication.getName()));
	}
}
