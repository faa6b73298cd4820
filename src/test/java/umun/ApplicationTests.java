/*
 * Integration tests that start the whole application against an in-memory H2 database and a fresh
 * random storage folder under target, then drive it over HTTP through MockMvc and directly through
 * ImageService. HTTP uploads send Basic credentials matching the configured password, while
 * service calls get users from UserServiceBasic, which creates each name on first use. The tests
 * cover upload responses, refusal of a wrong format or a missing login, storing from a URL,
 * owner-only lookup and downloads before and after deletion.
 */
package umun;

import static org.junit.Assert.*;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.*;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.*;

import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.HttpStatus;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.security.authentication.TestingAuthenticationToken;
import org.springframework.test.context.junit4.SpringRunner;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;

import umun.core.constants.ValidationException;
import umun.iam.model.User;
import umun.iam.service.UserServiceBasic;
import umun.image.model.Image;
import umun.image.service.ImageService;
import umun.localization.config.Translator;

@RunWith(SpringRunner.class)
@SpringBootTest(properties = { "storage.location=target/${random.uuid}",
		"spring.datasource.url=jdbc:h2:mem:test", "security.user.password=secret" })
@AutoConfigureMockMvc
public class ApplicationTests {

	// Every uploaded file has these three bytes, so downloads can be compared byte for byte.
	private static final byte[] BYTES = { 1, 2, 3 };

	@Autowired
	private MockMvc mvc;
	@Autowired
	private ImageService imageService;

	private static MockMultipartFile file(String name) {
		// The part is named file and has no content type, so the cases differ only by file name
		// extension.
		return new MockMultipartFile("file", name, null, BYTES);
	}

	private static User user(String name) {
		// Repeated calls with the same name return the same stored user, because getUser saves a
		// user only when none is found.
		return UserServiceBasic.getUser(new TestingAuthenticationToken(name, null));
	}

	private ResultActions upload(String version, String name) throws Exception {
		// fileUpload builds a multipart POST to the versioned images endpoint.
		return mvc.perform(fileUpload("/api/" + version + "/images").file(file(name))
				.header("Authorization", "Basic dXNlcjpzZWNyZXQ=")); // user:secret
	}

	@Test
	public void uploadGivesIdAndRefusesWrongFormatOrNoLogin() throws Exception {
		// Version 1 answers with just the new image id as a JSON number, and a .txt name gets 400
		// with the localized image.format.wrong text as the body.
		upload("v1", "a.png").andExpect(jsonPath("$").isNumber());
		upload("v1", "a.txt").andExpect(status().isBadRequest())
				.andExpect(content().string(Translator.toLocale("image.format.wrong")));
		// With no Authorization header the request is refused with 401.
		mvc.perform(fileUpload("/api/v1/images")).andExpect(status().isUnauthorized());
	}

	@Test
	public void uploadGivesRecord() throws Exception {
		// Version 2 answers with the whole record, whose creator is the user named in the Basic
		// credentials.
		upload("v2", "b.png").andExpect(jsonPath("$.createdBy.name").value("user"));
	}

	@Test
	public void storeImageFromUrl() throws Exception {
		User alice = user("alice");
		// Writes BYTES to a temporary .gif file and passes its file URI as the image URL, so no
		// network is needed.
		Image image = imageService.storeImage(Files.write(Files.createTempFile("", ".gif"), BYTES).toUri().toString(), alice);
		// The stored name is id, underscore, user name, underscore, user id, with a .png extension
		// even for a .gif source; image 5 by user 2 would be 5_alice_2.png.
		assertEquals(image.getId() + "_alice_" + alice.getId() + ".png", image.getName());
		// Downloading under /images needs no login and returns the bytes that were stored.
		mvc.perform(get("/images/" + image.getName())).andExpect(content().bytes(BYTES));
	}

	@Test
	public void findImageOnlyForItsOwner() throws Exception {
		Long id = imageService.storeImage(file("c.jpg"), user("alice")).getId();
		assertEquals(id, imageService.findImage(id, user("alice")).getId());
		// Another user is refused with UNAUTHORIZED, and an unknown id gives NOT_FOUND even when
		// no user is passed.
		assertRefused(() -> imageService.findImage(id, user("bob")), HttpStatus.UNAUTHORIZED);
		assertRefused(() -> imageService.findImage(-1L, null), HttpStatus.NOT_FOUND);
	}

	// Passes only if the call throws ValidationException with the given status; a normal return
	// reaches fail(), and any other exception propagates and fails the test.
	private static void assertRefused(Callable<?> call, HttpStatus status) throws Exception {
		try {
			call.call();
			fail();
		} catch (ValidationException e) {
			assertEquals(status, e.getHttpStatus());
		}
	}

	@Test
	public void downloadWithoutLoginUntilDeletedOnce() throws Exception {
		Image image = imageService.storeImage(file("d.jpeg"), user("alice"));
		String name = image.getName();
		mvc.perform(get("/images/" + name)).andExpect(content().bytes(BYTES))
				.andExpect(header().string("Content-Disposition", "attachment; filename=\"" + name + "\""));
		imageService.deleteImage(image);
		// A second delete of the same image must not throw.
		imageService.deleteImage(image);
		// The record can still be found and reports isDeleted true, yet the file download then
		// answers 404.
		assertTrue(imageService.findImage(image.getId(), null).isDeleted());
		mvc.perform(get("/images/" + name)).andExpect(status().isNotFound());
	}
}
