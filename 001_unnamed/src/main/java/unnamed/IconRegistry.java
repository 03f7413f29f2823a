/*
 * Maps resource-name strings to icons without reading any image: each name gets its own fully
 * transparent 16x16 ImageIcon, created on first request and reused after that. Two separate caches
 * hold the normal and the gray icons, so the same name yields two distinct instances, one per
 * cache. The String constants only serve as keys, and lookups compare whole strings, so case and
 * spelling must match exactly. Styled and overlay requests route through the same two lookups, and
 * the two cache-filling methods are synchronized on the class, so concurrent first requests store
 * a single instance.
 */
package unnamed;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.Hashtable;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Registry of the application's icons by resource name. The program ships no image files:
 * every icon is a blank 16x16 placeholder, cached by name.
 */
public final class IconRegistry {

	/**
	 * Each constant is a distinct key; since no file is loaded, the path text only shows up as the
	 * icon's description. Keys differing only in case are different entries: CONTIG_ICON and
	 * contigIcon produce two separate placeholder icons.
	 */
	public static final String ABOUT = "icons/About16.gif";
	public static final String ACTION_BUTTON = "icons/ActionButton16.gif";
	public static final String ADD = "icons/Add16.gif";
	public static final String ADD_FILES = "icons/AddFiles16.gif";
	public static final String ALIGNMENT_ICON = "icons/AlignmentIcon16.gif";
	public static final String ALIGN_REFSEQ = "icons/AlignRefseq16.gif";
	public static final String ALIGN_REFSEQ_AMINO = "icons/AlignRefseqAmino16.gif";
	public static final String ANALYSIS_ICON = "icons/AnalysisIcon16.gif";
	public static final String APP_ICON = "icons/AppIcon16.gif";
	public static final String ASSEMBLING_ICON = "icons/AssemblingIcon16.gif";
	public static final String AUTO_TRIM = "icons/AutoTrim16.gif";
	public static final String BACK = "icons/Back16.gif";
	public static final String BLAST = "icons/Blast16.gif";
	public static final String BQ_CALLING_ICON = "icons/BqCallingIcon16.gif";
	public static final String BROWSE = "icons/Browse16.gif";
	public static final String CHECKED_ICON = "icons/CheckedIcon16.gif";
	public static final String CLOSE = "icons/Close16.gif";
	public static final String CLOSE_EDITOR = "icons/CloseEditor16.gif";
	public static final String COLLAPSE = "icons/Collapse16.gif";
	public static final String COLUMN_COUNT = "icons/ColumnCount16.gif";
	public static final String COMMENTS_ICON = "icons/CommentsIcon16.gif";
	public static final String COMPOSITE_ICON = "icons/CompositeIcon16.gif";
	public static final String CONTIG_ICON = "icons/ContigIcon16.gif";
	public static final String CONTIG_OVERVIEW = "icons/ContigOverview16.gif";
	public static final String CROP_LEFT = "icons/CropLeft16.gif";
	public static final String CROP_RIGHT = "icons/CropRight16.gif";
	public static final String DEFAULT = "icons/Default16.gif";
	public static final String DEFAULT_ICON = "icons/DefaultIcon16.gif";
	public static final String DELETE_ICON = "icons/DeleteIcon16.gif";
	public static final String DROP_DOWN = "icons/DropDown16.gif";
	public static final String EDIT_ICON = "icons/EditIcon16.gif";
	public static final String EXCLUDED_FRAGMENT = "icons/ExcludedFragment16.gif";
	public static final String EXIT = "icons/Exit16.gif";
	public static final String FIND = "icons/Find16.gif";
	public static final String FLAG = "icons/Flag16.gif";
	public static final String FORWARD = "icons/Forward16.gif";
	public static final String FORWARD_FRAGMENT = "icons/ForwardFragment16.gif";
	public static final String FRAGMENT_ICON = "icons/FragmentIcon16.gif";
	public static final String FRAGMENT_KIND_0_ICON = "icons/FragmentKind0Icon16.gif";
	public static final String FRAGMENT_KIND_1_ALTERNATE_ICON = "icons/FragmentKind1AlternateIcon16.gif";
	public static final String FRAGMENT_KIND_1_ICON = "icons/FragmentKind1Icon16.gif";
	public static final String FRAGMENT_KIND_2_ICON = "icons/FragmentKind2Icon16.gif";
	public static final String FRAGMENT_KIND_3_5_ICON = "icons/FragmentKind35Icon16.gif";
	public static final String FRAGMENT_KIND_4_ICON = "icons/FragmentKind4Icon16.gif";
	public static final String FRAGMENT_OTHER_ICON = "icons/FragmentOtherIcon16.gif";
	public static final String GAPPED_SEQUENCE_ICON = "icons/GappedSequenceIcon16.gif";
	public static final String GROUP_GOOD_ICON = "icons/GroupGoodIcon16.gif";
	public static final String GROUP_MISSING_BASES_ICON = "icons/GroupMissingBasesIcon16.gif";
	public static final String GROUP_MISSING_TRACES_ICON = "icons/GroupMissingTracesIcon16.gif";
	public static final String GROUP_NO_DATA_ICON = "icons/GroupNoDataIcon16.gif";
	public static final String HELP = "icons/Help16.gif";
	public static final String HOME = "icons/Home16.gif";
	public static final String HTML_DOCUMENT = "icons/HtmlDocument16.gif";
	public static final String MANDATORY_ICON = "icons/MandatoryIcon16.gif";
	public static final String MODIFIED = "icons/Modified16.gif";
	public static final String MODIFIED_ICON = "icons/ModifiedIcon16.gif";
	public static final String NEW_FRAGMENT = "icons/NewFragment16.gif";
	public static final String NEW_ICON = "icons/NewIcon16.gif";
	public static final String NEXT_FILE = "icons/NextFile16.gif";
	public static final String NOT_ASSEMBLED_FRAGMENT = "icons/NotAssembledFragment16.gif";
	public static final String OPEN = "icons/Open16.gif";
	public static final String PARAMETERS_ACTIVE_ICON = "icons/ParametersActiveIcon16.gif";
	public static final String PARAMETERS_ICON = "icons/ParametersIcon16.gif";
	public static final String PLAIN = "icons/Plain16.gif";
	public static final String PREVIOUS_FILE = "icons/PreviousFile16.gif";
	public static final String PRINT = "icons/Print16.gif";
	public static final String PRINT_PDF = "icons/PrintPdf16.gif";
	public static final String PRODUCT = "icons/Product16.gif";
	public static final String READ_ONLY = "icons/ReadOnly16.gif";
	public static final String REALIGN = "icons/Realign16.gif";
	public static final String REDO = "icons/Redo16.gif";
	public static final String REFERENCE_ICON = "icons/ReferenceIcon16.gif";
	public static final String REMOVE = "icons/Remove16.gif";
	public static final String REVERSE_FRAGMENT = "icons/ReverseFragment16.gif";
	public static final String SAVE = "icons/Save16.gif";
	public static final String SAVE_AS = "icons/SaveAs16.gif";
	public static final String SEARCH_ORF = "icons/SearchOrf16.gif";
	public static final String SEQUENCE_ICON = "icons/SequenceIcon16.gif";
	public static final String SEQUENCE_OTHER_ICON = "icons/SequenceOtherIcon16.gif";
	public static final String SORT_ASC = "icons/SortAsc16.gif";
	public static final String SORT_DESC = "icons/SortDesc16.gif";
	public static final String SORT_EDIT_STATE = "icons/SortEditState16.gif";
	public static final String SORT_EDIT_STATE_REVERSE = "icons/SortEditStateReverse16.gif";
	public static final String TEXT_DOCUMENT = "icons/TextDocument16.gif";
	public static final String TRACE_GROUP_ICON = "icons/TraceGroupIcon16.gif";
	public static final String TRIMMING_ICON = "icons/TrimmingIcon16.gif";
	public static final String TRIM_LEFT = "icons/TrimLeft16.gif";
	public static final String TRIM_RIGHT = "icons/TrimRight16.gif";
	public static final String UNCHECKED_ICON = "icons/UncheckedIcon16.gif";
	public static final String UNCROP = "icons/Uncrop16.gif";
	public static final String UNDO = "icons/Undo16.gif";
	public static final String UNKNOWN_FRAGMENT = "icons/UnknownFragment16.gif";
	public static final String UPDATE = "icons/Update16.gif";
	public static final String VIEW = "icons/View16.gif";
	public static final String VIEW_ICON = "icons/ViewIcon16.gif";
	public static final String ZOOM_DEFAULT = "icons/ZoomDefault16.gif";
	public static final String ZOOM_IN = "icons/ZoomIn16.gif";
	public static final String ZOOM_OUT = "icons/ZoomOut16.gif";
	public static final String chromatogram = "icons/chromatogram16.gif";
	public static final String contigIcon = "icons/contigIcon16.gif";
	public static final String documentIcon = "icons/documentIcon16.gif";
	public static final String forwardArrow = "icons/forwardArrow16.gif";
	public static final String msfIcon = "icons/msfIcon16.gif";
	public static final String reverseArrow = "icons/reverseArrow16.gif";
	public static final String rsxArchiveIcon = "icons/rsxArchiveIcon16.gif";
	public static final String rsxContigIcon = "icons/rsxContigIcon16.gif";
	public static final String rsxDefaultIcon = "icons/rsxDefaultIcon16.gif";
	public static final String rsxFragmentIcon = "icons/rsxFragmentIcon16.gif";
	public static final String traceIcon = "icons/traceIcon16.gif";
	/**
	 * These aliases reuse the very strings of NEW_ICON, EDIT_ICON and DELETE_ICON, so each pair
	 * looks up the same cached icon.
	 */
	public static final String NEW = NEW_ICON;
	public static final String EDIT = EDIT_ICON;
	public static final String DELETE = DELETE_ICON;

	/**
	 * Edge length in pixels of every icon made here, both the shared blank and each cached one.
	 */
	public static final int SIZE = 16;

	/**
	 * Name to normal icon; filled only inside the synchronized getIcon(String) and never emptied,
	 * so it grows by one entry per distinct name.
	 */
	private static final Hashtable cache = new Hashtable();
	/**
	 * Name to gray icon, kept apart from cache so gray and normal requests for one name never
	 * return the same instance.
	 */
	private static final Hashtable grayCache = new Hashtable();
	/**
	 * Shared icon with no description, returned for a null name and by the no-argument accessors;
	 * it is never stored in either cache.
	 */
	private static final ImageIcon blank = new ImageIcon(createBlankImage());

	private IconRegistry() {
	}

	/**
	 * Builds a fresh ARGB image and paints it with the Clear rule, which sets every pixel, alpha
	 * included, to zero, giving a fully transparent square. Each call allocates a new image, so no
	 * two icons share pixel data.
	 */
	private static Image createBlankImage() {
		BufferedImage image = new BufferedImage(SIZE, SIZE, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		g.setComposite(AlphaComposite.Clear);
		g.fillRect(0, 0, SIZE, SIZE);
		g.dispose();
		return image;
	}

	/**
	 * Returns the icon for the given resource name, a blank placeholder of 16x16.
	 */
	public static final synchronized ImageIcon getIcon(String name) {
		// A Hashtable rejects null keys, so null is answered with the shared blank before the
		// lookup.
		if (name == null) return blank;
		ImageIcon icon = (ImageIcon) cache.get(name);
		if (icon == null) {
			// First request for this name: the name becomes the icon's description, and the stored
			// instance is what every later call with the same name returns.
			icon = new ImageIcon(createBlankImage(), name);
			cache.put(name, icon);
		}
		return icon;
	}

	/** The blank icon used to align menu items without an icon of their own. */
	public static final Icon getIcon() {
		// Not synchronized: it only reads a final field set during class initialization.
		return blank;
	}

	/** Same as {@link #getIcon()}. */
	public static final Icon getDefault() {
		return blank;
	}

	/** Same as {@link #getIcon(String)}. */
	public static final ImageIcon get(String name) {
		// Delegates, so it shares the synchronization and the cache of getIcon(String).
		return getIcon(name);
	}

	/** The disabled (gray) version of an icon. */
	public static final synchronized ImageIcon getGrayIcon(String name) {
		// No null check here, unlike getIcon(String): Hashtable.get throws NullPointerException
		// for a null name, so callers must pass a name.
		ImageIcon icon = (ImageIcon) grayCache.get(name);
		if (icon == null) {
			// The gray icon is built the same way as the normal one, so it is also fully
			// transparent; only the cache and the instance differ.
			icon = new ImageIcon(createBlankImage(), name);
			grayCache.put(name, icon);
		}
		return icon;
	}

	/** Loads an icon by its path. */
	public static final Icon load(String path) {
		// The path is used only as a cache key; nothing is read from it.
		return getIcon(path);
	}

	/**
	 * An icon in a style: 0 normal, 1 for an entry that is not loaded.
	 */
	public static final Icon getStyledIcon(String name, int style) {
		// Only style 1 selects the gray cache; 0 and any other value fall through to the normal
		// icon.
		if (style == 1) return getGrayIcon(name);
		return getIcon(name);
	}

	/** The overlay icon drawn at the given position on top of the base icon. */
	public static final Icon getOverlayIcon(String overlay, String base, int horizontal, int vertical) {
		// Both parts come from the normal cache, but the LayeredIcon is new on every call. With
		// both parts 16x16, the free space in each direction is 0, so every placement code puts
		// the overlay at the same spot.
		return new LayeredIcon(getIcon(overlay), getIcon(base), horizontal, vertical);
	}

	public static final Icon getSoftwareUpdateIcon() {
		// Equivalent to getIcon(UPDATE), so it returns the very cached instance that lookup gives.
		return getIcon(UPDATE);
	}

	public static final Icon getTracesIcon() {
		// Keyed by the lowercase traceIcon path, a different entry from TRACE_GROUP_ICON.
		return getIcon(traceIcon);
	}
}
