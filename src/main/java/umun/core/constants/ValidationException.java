/*
 * Checked exception that carries a message together with the HTTP status a caller should answer
 * with, read back through getHttpStatus.
 */
package umun.core.constants;

import org.springframework.http.HttpStatus;

public class ValidationException extends Exception {

	private final HttpStatus httpStatus;

	public ValidationException(String message, HttpStatus httpStatus) {
		super(message);
		this.httpStatus = httpStatus;
	}

	public HttpStatus getHttpStatus() {
		return httpStatus;
	}
}
