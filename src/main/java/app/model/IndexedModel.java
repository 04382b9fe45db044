/*
 * A serializable model contract that exposes an index and copies state from another instance.
 */
package app.model;

import java.io.Serializable;

public interface IndexedModel extends Serializable{
	Integer getIndex();

	void copyFrom(IndexedModel src);
}
