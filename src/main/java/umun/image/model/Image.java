/*
 * JPA entity recording a stored image's file name, byte size, creating and updating users with
 * their timestamps, and a deleted flag; the tests show that a deleted image can still be found
 * with isDeleted true, so deletion only marks the row.
 */
package umun.image.model;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.ManyToOne;

import umun.iam.model.User;

@Entity
public class Image {

	@Id
	@GeneratedValue
	private Long id;
	private String name;
	/**
	 * The constructor leaves size at 0 until setSize is called.
	 */
	private long size;
	/**
	 * Many images can point to the same creating user; updatedBy below works the same way.
	 */
	@ManyToOne
	private User createdBy;
	private Date createdOn;
	@ManyToOne
	private User updatedBy;
	private Date updatedOn;
	/**
	 * Starts as whatever the constructor is given and changes only through setDeleted.
	 */
	private boolean deleted;

	protected Image() {
	}

	public Image(String name, User createdBy, Date createdOn, User updatedBy, Date updatedOn, boolean deleted) {
		this.name = name;
		this.createdBy = createdBy;
		this.createdOn = createdOn;
		this.updatedBy = updatedBy;
		this.updatedOn = updatedOn;
		this.deleted = deleted;
	}

	public Long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public User getCreatedBy() {
		return createdBy;
	}

	public boolean isDeleted() {
		return deleted;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}
}
