/*
 * Accepts an uploaded file name only if it ends, ignoring case, in one of the listed image
 * extensions.
 */
package umun.image.service;

import org.springframework.http.HttpStatus;

import umun.core.constants.ValidationException;
import umun.localization.config.Translator;

public class FileUtil {

	public static void validateImage(String fileName) throws ValidationException {

		// Lowercasing lets "Photo.JPG" match ".jpg".
		fileName = fileName.toLowerCase();

		if (fileName.endsWith(".png") || fileName.endsWith(".jpg") || fileName.endsWith(".jpeg")
				|| fileName.endsWith(".gif")) {
			return;
		}

		// Any other ending is rejected as a bad request.
		throw new ValidationException(Translator.toLocale("image.format.wrong"), HttpStatus.BAD_REQUEST);
	}

}
