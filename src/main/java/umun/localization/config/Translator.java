/*
 * Turns message codes into text for the current thread's locale through a MessageSource held in a
 * static field, so static callers such as the tests work once Spring has built this component.
 */
package umun.localization.config;

import org.springframework.context.MessageSource;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.stereotype.Component;

@Component
public class Translator {

	private static MessageSource messageSource;

	Translator(MessageSource messageSource) {
		Translator.messageSource = messageSource;
	}

	public static String toLocale(String code) {
		// With no default message given, an unknown code throws NoSuchMessageException.
		return messageSource.getMessage(code, null, LocaleContextHolder.getLocale());
	}
}
