/*
 * Keeps image files in one directory taken from the storage.location property and created at
 * startup if it is absent. Multipart uploads and URL sources both go through copy, which streams
 * them into a file named under that root. loadFile returns a readable file or throws
 * NotFoundException, which Spring turns into HTTP 404, and delete removes a file by name.
 */
package umun.image.service;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.io.FileSystemResource;
import org.springframework.core.io.InputStreamSource;
import org.springframework.core.io.Resource;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.multipart.MultipartFile;

@Service
public class StorageService {

	private final Path root;

	StorageService(@Value("${storage.location}") String location) throws IOException {
		// createDirectories also succeeds when the directory already exists; an IOException here
		// stops the bean from being created.
		root = Files.createDirectories(Paths.get(location));
	}

	public Resource loadFile(String filename) {
		Resource file = new FileSystemResource(root.resolve(filename).toFile());
		// A missing file is not readable, so an unknown name becomes a 404 here rather than a
		// failure while streaming.
		if (!file.isReadable()) {
			throw new NotFoundException();
		}
		return file;
	}

	public void store(MultipartFile file, String name) {
		copy(file, name);
	}

	public void store(String imageUrl, String name) {
		// The lambda serves as an InputStreamSource, so the URL is opened only when copy asks for
		// the stream, inside its try-with-resources.
		copy(() -> new URL(imageUrl).openStream(), name);
	}

	private void copy(InputStreamSource source, String name) {
		try (InputStream in = source.getInputStream()) {
			// Without copy options this throws FileAlreadyExistsException when the target name is
			// taken, and that is rethrown below as UncheckedIOException.
			Files.copy(in, root.resolve(name));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void delete(String name) throws IOException {
		// Throws NoSuchFileException if the file is already gone.
		Files.delete(root.resolve(name));
	}

	@ResponseStatus(HttpStatus.NOT_FOUND)
	static class NotFoundException extends RuntimeException {
	}
}
