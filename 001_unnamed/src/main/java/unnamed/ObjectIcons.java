/*
 * Picks an icon for a model object: a chain of instanceof checks selects an IconRegistry key and a
 * style, getStyledIcon turns them into an Icon, and modified AbstractModel objects get an overlay.
 * The first matching branch wins, so an object that is an instance of several listed types gets
 * the earliest branch's icon. Null or unlisted objects get DEFAULT_ICON with style 0.
 */
package unnamed;

import javax.swing.Icon;

/**
 * Static icon mapping for the model objects.
 */
public final class ObjectIcons {
	/**
	 * Returns an icon appropriate for the given object. A modified object
	 * gets the modified overlay on top of its icon.
	 */
	public final static Icon iconFor(Object object) {
		return iconFor(object, true);
	}

	/**
	 * With modifyIcon false the modified check is skipped entirely, so the plain styled icon is
	 * returned even for a modified model.
	 */
	public final static Icon iconFor(Object object, boolean modifyIcon) {
		String res = IconRegistry.DEFAULT_ICON;
		int type = 0;

		boolean modified = false;
		if (object instanceof SequenceGroup) {
			final SequenceGroup group = (SequenceGroup) object;
			// Only status codes 0, 5, 10 and 20 pick a group icon; any other code leaves
			// DEFAULT_ICON in res.
			switch (group.getStatusCode()) {
				case 0:
					res = IconRegistry.GROUP_NO_DATA_ICON;
					break;
				case 5:
					res = IconRegistry.GROUP_MISSING_BASES_ICON;
					break;
				case 10:
					res = IconRegistry.GROUP_MISSING_TRACES_ICON;
					break;
				case 20:
					res = IconRegistry.GROUP_GOOD_ICON;
					break;
			}
		} else if (object instanceof Contig) {
			res = IconRegistry.CONTIG_ICON;
		} else if (object instanceof AssemblyCommentsXml) {
			res = IconRegistry.COMMENTS_ICON;
		} else if (object instanceof AssemblyParameters) {
			final AssemblyParameters p = (AssemblyParameters) object;
			if (p.active) {
				res = IconRegistry.PARAMETERS_ACTIVE_ICON;
			} else {
				res = IconRegistry.PARAMETERS_ICON;
			}
		} else if (object instanceof TraceGroup) {
			res = IconRegistry.TRACE_GROUP_ICON;
		} else if (object instanceof ReferenceSequence) {
			res = IconRegistry.REFERENCE_ICON;
		} else if (object instanceof BQCallingSettings) {
			res = IconRegistry.BQ_CALLING_ICON;
		} else if (object instanceof FragmentTrimming) {
			res = IconRegistry.TRIMMING_ICON;
		} else if (object instanceof ContigAnalysis) {
			res = IconRegistry.ANALYSIS_ICON;
		} else if (object instanceof AssemblingSettings) {
			res = IconRegistry.ASSEMBLING_ICON;
		} else if (object instanceof Fragment) {
			final Fragment fragment = (Fragment) object;
			if (fragment.type == 1) {
				if (fragment.alternate) {
					res = IconRegistry.FRAGMENT_KIND_1_ALTERNATE_ICON;
				} else {
					res = IconRegistry.FRAGMENT_KIND_1_ICON;
				}
			} else if (fragment.type == 0) {
				res = IconRegistry.FRAGMENT_KIND_0_ICON;
			} else if (fragment.type == 3 || fragment.type == 5) {
				res = IconRegistry.FRAGMENT_KIND_3_5_ICON;
			} else if (fragment.type == 2) {
				res = IconRegistry.FRAGMENT_KIND_2_ICON;
			} else if (fragment.type == 4) {
				res = IconRegistry.FRAGMENT_KIND_4_ICON;
			} else {
				res = IconRegistry.FRAGMENT_OTHER_ICON;
			}
		} else if (object instanceof GappedSequence) {
			res = IconRegistry.GAPPED_SEQUENCE_ICON;
		} else if (object instanceof SequenceModel) {
			if (((SequenceModel) object).sequenceType == 0) {
				res = IconRegistry.SEQUENCE_ICON;
			} else {
				res = IconRegistry.SEQUENCE_OTHER_ICON;
			}
		} else if (object instanceof CompositeModel) {
			res = IconRegistry.COMPOSITE_ICON;
		} else if (object instanceof SequenceEntry) {
			res = IconRegistry.DEFAULT_ICON;
			// style 1 marks entries that are not loaded
			if (!((SequenceEntry) object).isLoaded()) {
				type = 1;
			}
		}


		// type is 0 for every object except an unloaded SequenceEntry, which gets style 1.
		Icon icon = IconRegistry.getStyledIcon(res, type);
		if (modifyIcon && object instanceof AbstractModel) {
			modified = ((AbstractModel) object).isModified();
			if (modified) {
				// The overlay is built from the key res rather than from the styled icon, so it
				// replaces whatever style was chosen above.
				icon = IconRegistry.getOverlayIcon(IconRegistry.MODIFIED_ICON, res, 1, 2);
			}
		}
		return icon;
	}
}
