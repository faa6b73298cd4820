/*
 * Stores images in two saves inside one transaction. A row is first saved under the validated name
 * to get a generated id. The bytes are then written to storage under a name built from that id and
 * the user. Finally the row is renamed to that storage name and its size is recorded. Deletion
 * removes the stored file before it marks the row deleted.
 */
package umun.image.service;

import java.io.IOException;
import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.multipart.MultipartFile;

import umun.core.constants.ValidationException;
import umun.core.util.DateUtil;
import umun.iam.model.User;
import umun.image.model.Image;
import umun.image.repository.ImageJpaRepository;
import umun.localization.config.Translator;

@Service
public class ImageService {

	@Autowired
	private StorageService storageService;
	@Autowired
	private ImageJpaRepository imageJpaRepository;

	/**
	 * For example, image id 7 and user "ann" with id 3 give "7_ann_3.png". The image id exists
	 * only after the first save.
	 */
	private static String getName(Image image, User user) {

		return String.format("%d_%s_%d.png", image.getId(), user.getName(), user.getId());
	}

	@Transactional
	public Image storeImage(MultipartFile file, User user) throws ValidationException {

		Image image = getValidatedImage(file.getOriginalFilename(), user);
		storageService.store(file, getName(image, user));

		// update name and remaining states
		image = saveImageInstance(image, user, file.getSize());

		return image;
	}

	@Transactional
	public Image storeImage(String imageUrl, User user) throws ValidationException {
		Image image = getValidatedImage(imageUrl, user);

		storageService.store(imageUrl, getName(image, user));

		// update name and remaining states
		image = saveImageInstance(image, user, 0);

		return image;
	}

	public Image findImage(Long imageId, User owner) throws ValidationException {

		Image image = findImage(imageId);

		// A null owner skips the ownership check. Otherwise the creator's id must equal the
		// owner's id.
		if (owner == null || image.getCreatedBy().getId().equals(owner.getId())) {

			return image;
		}

		throw new ValidationException(Translator.toLocale("unauthorized"), HttpStatus.UNAUTHORIZED);
	}

	public void deleteImage(Image image) throws IOException {

		// Returns early for an image already marked deleted, so repeated calls don't touch storage
		// again.
		if (image.isDeleted()) {
			return;
		}

		storageService.delete(image.getName());
		image.setDeleted(true);
		imageJpaRepository.saveAndFlush(image);
	}

	private Image findImage(Long imageId) throws ValidationException {
		Image image = imageJpaRepository.findOne(imageId);

		if (image == null) {

			throw new ValidationException(Translator.toLocale("image.not.found"), HttpStatus.NOT_FOUND);
		}
		return image;
	}

	private Image getValidatedImage(String fileName, User user) throws ValidationException {

		FileUtil.validateImage(fileName);

		// if filename given exist, prefix date to file name
		int countByName = imageJpaRepository.countByName(fileName);

		// A name that is already taken gets the current millisecond count prefixed, so "cat.png"
		// becomes that number followed by "cat.png".
		if (countByName > 0) {
			// duplicate
			fileName = new Date().getTime() + fileName;
		}

		// Saving and flushing here assigns the id that getName needs; the final name and size are
		// set later by saveImageInstance.
		return imageJpaRepository.saveAndFlush(new Image(fileName, user, DateUtil.getCurrentDateInIST(), null, null, false));
	}

	private Image saveImageInstance(final Image image, final User user, long fileSize) {

		image.setName(getName(image, user));
		image.setSize(fileSize);

		return imageJpaRepository.saveAndFlush(image);
	}
}
