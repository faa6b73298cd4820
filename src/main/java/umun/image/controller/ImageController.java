/*
 * Exposes HTTP endpoints for downloading stored image files and for uploading new ones. Downloads
 * go straight to StorageService by file name. Uploads go through ImageService.storeImage, with the
 * user resolved from the Authentication, and any ValidationException becomes a response carrying
 * its own status and message. The v1 and v2 upload endpoints differ only in what they return: the
 * new image id, or the whole saved Image.
 */
package umun.image.controller;

import java.io.IOException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.Resource;
import org.springframework.http.HttpHeaders;
import org.springframework.http.ResponseEntity;
import org.springframework.security.core.Authentication;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

import umun.core.constants.ValidationException;
import umun.iam.service.UserServiceBasic;
import umun.image.service.ImageService;
import umun.image.service.StorageService;

@RestController
public class ImageController {
	public static final String NODE_IMAGE = "/images";
	@Autowired
	private StorageService storageService;
	@Autowired
	private ImageService imageService;

	/**
	 * The {filename:.+} pattern keeps dots in the path variable, so an extension such as ".png"
	 * stays part of the name. The attachment disposition tells browsers to download the file under
	 * the resource's own name instead of showing it inline.
	 */
	@CrossOrigin(origins = "*")
	@GetMapping("/images/{filename:.+}")
	@ResponseBody
	public ResponseEntity<Resource> getImage(@PathVariable String filename) {

		Resource file = storageService.loadFile(filename);
		return ResponseEntity.ok()
				.header(HttpHeaders.CONTENT_DISPOSITION, "attachment; filename=\"" + file.getFilename() + "\"")
				.body(file);
	}

	/**
	 * Only the generated id of the saved Image is sent back.
	 */
	@CrossOrigin(origins = "*")
	@PostMapping("/api/v1/images")
	public ResponseEntity<?> addImageGetId(@RequestParam("file") MultipartFile file, Authentication authentication)
			throws IOException {

		try {
			return ResponseEntity.ok(imageService.storeImage(file, UserServiceBasic.getUser(authentication)).getId());
		} catch (ValidationException e) {
			// The exception's own status is used, for example BAD_REQUEST for a wrong image
			// format, with its localized message as the body.
			return ResponseEntity.status(e.getHttpStatus()).body(e.getMessage());
		}
	}

	/**
	 * Returns the whole saved Image, including its final storage name and size.
	 */
	@CrossOrigin(origins = "*")
	@PostMapping("/api/v2/images")
	public ResponseEntity<?> addImage(@RequestParam("file") MultipartFile file, Authentication authentication)
			throws IOException {

		try {
			return ResponseEntity.ok(imageService.storeImage(file, UserServiceBasic.getUser(authentication)));
		} catch (ValidationException e) {
			return ResponseEntity.status(e.getHttpStatus()).body(e.getMessage());
		}
	}
}
