/*
 * Ties a file on disk to its lazily loaded model, which is held in a static WeakCache keyed by a
 * per-instance id. When the cache has no entry for that id, the model is reloaded from the file on
 * demand. getSequence is the one path that reloads, and the status checks and the icon read the
 * model field it refreshes. The icon layers a read-only, modified or plain overlay, plus a flag
 * marker, over the file-type icon.
 */
package unnamed;

import java.io.File;
import java.io.IOException;

import javax.swing.Icon;

public final class SequenceFile implements IconProvider {
	public File file;
	public AbstractModel sequence;
	/**
	 * Each instance takes the next value of the static counter, giving it its own cache key.
	 */
	public long id = idCounter++;
	public static long idCounter = 0L;
	public int openCount = 0, fileFormat;
	public static WeakCache cache = new WeakCache();
	public Icon icon;

	public SequenceFile(File file) {
		this.file = file;
		try {
			// On a read error the failure is only logged, leaving the format at 0 and the icon
			// null, which getIcon replaces with the default icon.
			this.fileFormat = SequenceFiles.detectFormatFromContent(file);
			this.icon = new TraceFileView().getIconForType(this.fileFormat,
					file);
		} catch (IOException ex) {
			Logger.logWarning(ex);
		}
	}

	public SequenceFile(File file, AbstractModel seq) {
		this(file);
		this.sequence = seq;
		// The supplied model is cached under this id, and its model-based icon replaces the
		// file-type one.
		cache.put(Long.valueOf(this.id), this.sequence);
		this.icon = ObjectIcons.iconFor(this.sequence, false);
		ViewportSizer.getInstance().adjustLayout(this.sequence);
	}

	public final boolean isFlagged() {
		return (this.sequence != null) && (this.sequence.isModified());
	}

	public final boolean isReadOnly() {
		return (this.sequence != null) && (this.sequence.readOnly);
	}

	public final boolean isLoaded() {
		return this.sequence != null;
	}

	/**
	 * Refreshes the field from the cache on each call; only when the cache has no entry is the
	 * file parsed again, laid out and re-cached.
	 */
	public final AbstractModel getSequence() throws IOException {
		this.sequence = ((AbstractModel) cache.get2(Long.valueOf(this.id)));
		if (this.sequence == null) {
			this.sequence = ModelFactory.loadModel(this.file);
			ViewportSizer.getInstance().adjustLayout(this.sequence);
			cache.put(Long.valueOf(this.id), this.sequence);
		}
		return this.sequence;
	}

	/**
	 * Shows the model name once loaded, and falls back on the file name when the model is not
	 * loaded or reading it fails.
	 */
	public final String toString() {
		try {
			if (isLoaded()) {
				return getSequence().name;
			}
		} catch (Exception ex) {
			;
		}
		return this.file.getName();
	}

	public final Icon getIcon() {
		Icon fileIcon = this.icon;
		if (fileIcon == null) {
			fileIcon = IconRegistry.get(IconRegistry.DEFAULT);
		}
		LayeredIcon layer = null;
		// Read-only takes precedence over modified; the chosen overlay sits over the file icon.
		if (isReadOnly()) {
			layer = new LayeredIcon(IconRegistry.get(IconRegistry.READ_ONLY),
					fileIcon, 1, 2);
		} else if (isFlagged()) {
			layer = new LayeredIcon(IconRegistry.get(IconRegistry.MODIFIED),
					fileIcon, 1, 2);
		} else {
			layer = new LayeredIcon(IconRegistry.get(IconRegistry.PLAIN),
					fileIcon, 1, 2);
		}
		if (isLoaded()) {
			try {
				AbstractModel model = getSequence();
				if (((model instanceof SequenceModel))
						&& (((SequenceModel) model).flagged)) {
					layer = new LayeredIcon(
							IconRegistry.get(IconRegistry.FLAG), layer, 2, 1);
				}
			} catch (IOException ex) {
				;
			}
		}
		return layer;
	}
}
