/*
 * Gives typed access to configuration values kept as strings in a ConfigStorage. Put methods turn
 * values into text (colors as "#" plus hex pairs, sizes and points as "a,b", fonts as
 * name,style,size, arrays joined by StringUtils), and get methods parse it back. Most OrDefault
 * forms write the default back when nothing usable is stored. storeString is the single write path
 * and decides whether registered PropertyChangeListeners hear of a change. A Preferences cache
 * offers a tree view, and saving to the source can run on a background thread.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.StringTokenizer;
import java.util.Vector;

/*
 * Encapsulates access to the application configuration data.
 */
public class ConfigStore {

	/**
	 * When true, getString prints every key and its result to standard output.
	 */
	private static boolean debugEnabled = false;
	
    private PropertyChangeSupport listeners;
    /**
     * Set while a background save is pending, so startAsyncSave ignores calls made before it
     * finishes.
     */
    private boolean started;
	
	/**
	 * Used only by getDecodedString and putDecodedString; the constructor seeds it before any use.
	 */
	public PasswordCipher coder;
	public ConfigStorage source;
	public Preferences cache;
	
	/**
	 * Shared by all instances and reset by each constructor to print indices with at least 4
	 * digits and no grouping, e.g. 7 as "0007", so item keys sort in numeric order as text.
	 */
	private static final DecimalFormat indexFormat = new DecimalFormat();
	
	public ConfigStore(ConfigStorage src) {
		this.listeners = new PropertyChangeSupport(this);
		this.coder = new PasswordCipher();
		this.cache = new Preferences();
		this.source = src;
		this.started = false;
		this.coder.addPassword("PLACEHOLDER".toCharArray());
		this.coder.addPasswordChar('l');
		ConfigStore.indexFormat.setMinimumIntegerDigits(4);
		ConfigStore.indexFormat.setMaximumFractionDigits(0);
		ConfigStore.indexFormat.setGroupingUsed(false);
	}
	
	public final void putString(final String key, final String value) {
		storeString(key, value, false);
	}
	
	/**
	 * source.setValue reports whether the stored text changed. Listeners are told only when it did
	 * and force is false, always with "" as the old value. Most put methods pass true, so only
	 * putString, putColor, putFont and the forced-argument forms of putInt, putBoolean,
	 * putIntArray and putHolder given false notify anyone.
	 */
	public final void storeString(final String key, final String value, final boolean force) {
		final boolean didChange = source.setValue(key, value);
		if (didChange == true) {
			if (force == false) {
				fireChange(key, "", value);
			}
		}
	}
	
	public final String getString(final String key) {
	    final String result = source.getValue(key);
		if (ConfigStore.debugEnabled) {
			System.out.println(new StringBuffer("ParamConfiguration.get(").append(key).append(") : ").append(result).toString());
		}
		// An empty stored string counts as absent, so callers need only test for null.
		if (result == null || result.equals("")) {
			return null;
		}
		return result;
	}
	
	public final String getDecodedString(final String key) {
		final String encoded = getString(key);
		// An absent key decodes to "" rather than null.
		if (encoded == null) {
			return "";
		}
		return coder.decrypt(encoded);
	}
	
	public final void putDecodedString(final String key, final String value) {
		String encoded = value;
		if (value != null) {
			encoded = coder.encrypt(value);
		}
		// A null value is stored as is, without encoding.
		storeString(key, encoded, true);
	}
	
	public final String getStringOrDefault(final String key, final String defaultValue) {
		String result = getString(key);
		if (result == null) {
		    // The default is written without notifying listeners and may itself be null.
		    storeString(key, result = defaultValue, true);
		}
		return result;
	}
	
	public final void putColor(final String key, final Color value) {
		// Each channel becomes two hex digits after a "#", e.g. (16, 32, 48) gives "#102030", the
		// 7-character form parseColor expects.
		String color = new StringBuffer("#").toString();
		color = new StringBuffer(color).append(DoubleParser.toHex(value.getRed(), 2)).toString();
		color = new StringBuffer(color).append(DoubleParser.toHex(value.getGreen(), 2)).toString();
		color = new StringBuffer(color).append(DoubleParser.toHex(value.getBlue(), 2)).toString();
		putString(key, color);
	}
	
	public final Color getColor(final String key) {
		final Color result = parseColor(getString(key));
		return result;
	}
	
	public final void putDimension(final String key, final Dimension value) {
		final String result = new StringBuffer().append(value.width).append(",").append(value.height).toString();
		storeString(key, result, true);
	}
	
	public final Dimension getDimension(final String key) {
		final String value = getString(key);
		// For example "640,480" gives 640 by 480, while "640x480", with no comma, or a non-numeric
		// part gives null.
		if (value != null) {
			final int separatorIndex = value.indexOf(",");
			if (separatorIndex > -1) {
				try {
					final int width = Integer.parseInt(value.substring(0, separatorIndex));
					final int height = Integer.parseInt(value.substring(separatorIndex + 1));
					return new Dimension(width, height);
				}
				catch (Exception ex) {
					return null;
				}
			}
		}
		return null;
	}
	
	public final Dimension getDimensionOrDefault(final String key, final Dimension defaultValue) {
		Dimension result;
		// A null default is neither stored nor substituted, so null is returned.
		if ((result = getDimension(key)) == null && defaultValue != null) {
			this.putDimension(key, result = defaultValue);
		}
		return result;
	}
	
	public final void putPoint(final String key, final Point value) {
		final String result = new StringBuffer().append(value.x).append(",").append(value.y).toString();
		ConfigStore.this.storeString(key, result, true);
	}
	
	public final Point getPoint(final String key) {
		// Points share the "x,y" text form with dimensions, so the dimension parser is reused.
		final Dimension dim = getDimension(key);
		if (dim != null) {
			return new Point(dim.width, dim.height);
		}
		return null;
	}
	
	public final Color getColorOrDefault(final String key, final Color defaultValue) {
		Color result;
		if ((result = getColor(key)) == null) {
		    putColor(key, result = defaultValue);
		}
		return result;
	}
	
	public final void putFont(final String key, final Font value) {
		final String result = new StringBuffer().append(value.getFontName()).append(",").append(value.getStyle()).append(",").append(value.getSize()).toString();
		putString(key, result);
	}
	
	public final Font getFont(final String key) {
		final String value = getString(key);
		// An absent value makes StringTokenizer throw, and too few or non-numeric tokens throw as
		// well; each such failure returns null.
		try {
			final StringTokenizer fontSpec = new StringTokenizer(value, ",");
			final String fontName = fontSpec.nextToken();
			final int fontStyle = Integer.parseInt(fontSpec.nextToken());
			final int fontSize = Integer.parseInt(fontSpec.nextToken());
			return new Font(fontName, fontStyle, fontSize);
		}
		catch (Exception ex) {
			return null;
		}
	}
	
	public final Font getFontOrDefault(final String key, final Font defaultValue) {
		Font result;
		if ((result = getFont(key)) == null) {
		    putFont(key, result = defaultValue);
		}
		return result;
	}
	
	public final void putInt(final String key, final int value, final boolean force) {
		storeString(key, String.valueOf(value), force);
	}
	
	public final void putInt(final String key, final int value) {
		storeString(key, String.valueOf(value), true);
	}
	
	public final int getIntOrDefault(final String key, final int defaultValue) {
		int value;
		try {
			// An absent key passes null to parseInt, which throws just as malformed text does, so
			// both cases store and return the default.
			value = Integer.parseInt(getString(key));
		}
		catch (Exception ex) {
			putInt(key, value = defaultValue);
		}
		return value;
	}
	
	public final void putBoolean(final String key, final boolean value, final boolean force) {
		storeString(key, (value == true) ? "1" : "0", force);
	}
	
	public final void putBoolean(final String key, final boolean value) {
		putBoolean(key, value, true);
	}
    
	public final boolean getBoolean(final String key) {
		return getBooleanOrDefault(key, false);
	}
	
	public final boolean getBooleanOrDefault(final String key, final boolean defaultValue) {
		boolean value = false;
		try {
			// Only "1" is true. Any other stored text returns false and is left untouched. Only an
			// absent key, where equals is called on null, stores the default.
			value = this.getString(key).equals("1");
		}
		catch (Exception ex) {
			putBoolean(key, value = defaultValue);
		}
		return value;
	}
    
	public final void putFloat(final String key, final float value) {
		storeString(key, String.valueOf(value), true);
	}
	
	public final float getFloatOrDefault(final String key, final float defaultValue) {
		float result;
		try {
			result = Float.parseFloat(this.getString(key));
		}
		catch (Exception ex) {
			this.putFloat(key, result = defaultValue);
		}
		return result;
	}
    
	public final void putStringArray(final String key, final String[] value) {
		if (value != null) {
			final String valStr = StringUtils.joinStrings(value);
			this.storeString(key, valStr, true);
		}
	}
    
	public final void putIntArray(final String key, final int[] value, final boolean force) {
		if (value != null) {
			String[] quoted = new String[value.length];
			for (int i = 0; i < quoted.length; i++) {
				quoted[i] = String.valueOf(value[i]);
			}
			storeString(key, StringUtils.joinStrings(quoted), force);
		}
	}
	
	public final void putHolder(final String key, final ValueHolder holder, final boolean force) {
		if (holder != null) {
		    storeString(key, holder.getValue(), force);
		}
	}
	
	public final void putHolder(final String key, final ValueHolder holder) {
		this.putHolder(key, holder, true);
	}
    
	public final void putHolders(final String key, final ValueHolder[] holders) {
		// Old items under the key are cleared first. Each holder is then written as key.item0000,
		// key.item0001 and so on, which listHolders reads back in the same order after sorting.
		this.removeKeys(key);
		for (int i = 0; i < holders.length; i++) {
			this.putHolder(new StringBuffer(String.valueOf(key)).append(".item").append(ConfigStore.indexFormat.format(i)).toString(), holders[i]);
		}
	}
	
	public final String[] getStringArrayOrDefault(final String key, final String[] defaultValue) {
		final String arrStr = getString(key);
		if (arrStr != null && arrStr.equals("") == false) {
			return StringUtils.splitStrings(arrStr);
		}
		this.putStringArray(key, defaultValue);
		return defaultValue;
	}
    
	public final int[] getIntArrayOrDefault(final String key, final int[] defaultValue) {
		final String arrStr = getString(key);
		if (arrStr != null && arrStr.equals("") == false) {
			final String[] quoted = StringUtils.splitStrings(arrStr);
			final int[] items = new int[quoted.length];
			for (int i = 0; i < items.length; i++) {
				// A non-numeric item makes parseInt throw to the caller, and no default is written
				// in that case.
				items[i] = Integer.parseInt(quoted[i]);
			}
			return items;
		}
		putIntArray(key, defaultValue, true);
		return defaultValue;
	}
	
	public final ValueHolder getHolder(final String path, final ValueHolder clazz, final ValueHolder defaultValue) {
		// Stays "---" until the lookup returns, so the error log shows it if reading the value
		// itself fails.
		String value = "---";
		try {
		    value = getStringOrDefault(path, null);
			if (StringUtils.isBlank(value) == false) {
			    // A fresh object of clazz's runtime class is created by reflection, so that class
			    // needs an accessible no-argument constructor; clazz serves only as a type sample.
			    final ValueHolder result = (ValueHolder) clazz.getClass().newInstance();
			    result.setValue(value);
				return result;
			}
		}
		catch (Exception ex) {
			Logger.logError(ex, new StringBuffer("reading config-data from ").append(path).append(": \"").append(value).append("\"").toString());
		}
		return defaultValue;
	}
	
	public final ValueHolder[] getHolders(final String key, final ValueHolder clazz) {
		final Collection items = this.listHolders(key, clazz);
		if (items == null || items.size() == 0) {
			return new ValueHolder[0];
		}
		return (ValueHolder[]) items.toArray(new ValueHolder[items.size()]);
	}
	
	public final Collection listHolders(String key, final ValueHolder clazz) {
		try {
			final Vector items = new Vector();
			String[] children;
			// Child keys are sorted as text, which with zero-padded item names matches the order
			// putHolders wrote them. Any exception, including a null child list, makes the method
			// return null, and getHolders turns that into an empty array.
			Arrays.sort(children = this.source.getChildKeys(key));
			if (children != null) {
			    ValueHolder item;
				for (int i = 0; i < children.length; i++) {
					if ((item = getHolder(children[i], clazz, null)) != null) {
						items.add(item);
					}
				}
				return items;
			}
			return items;
		}
		catch (Exception ex) {
			return null;
		}
	}
	
	public final String[] listKeys(final String key) {
		return this.source.getValues(key);
	}
	
	public final String[] listChildKeys(final String key) {
		return this.source.getChildKeys(key);
	}
	
	public final void removeKeys(final String key) {
		this.source.clearChildren(key);
	}
	
	public final void startAsyncSave() {
		if (this.started == false) {
			this.started = true;
			// The thread clears started through setStarted after saving, so a later call can start
			// a new save.
			final Thread asyncSave = new Thread(new Runnable() {
			    public final void run() {
			    	ConfigStore.this.flushSource();
			    	ConfigStore.setStarted(ConfigStore.this, false);
			    }
			});
			asyncSave.start();
		}
	}
	
	public void flushSource() {
		this.source.save();
	}
	
	/**
	 * Reloads the source, then fires an "all" change from "0" to "1". The two values differ, which
	 * PropertyChangeSupport requires before it notifies anyone.
	 */
	public void saveAll() {
		try {
			this.source.load();
			this.fireChange("all", "0", "1");
		}
		catch (Exception ex) {
			Logger.logError(ex);
		}
	}
	
	/**
	 * PropertyChangeSupport skips the event when old and new values are equal and non-null, so
	 * storing "" through storeString notifies no one.
	 */
	public final void fireChange(final String key, final Object oldValue, final Object newValue) {
		if (this.listeners != null) {
			this.listeners.firePropertyChange(key, oldValue, newValue);
		}
	}
	
	public final synchronized void addChangeListener(final PropertyChangeListener listener) {
	    this.listeners.addPropertyChangeListener(listener);
	}
    
	public final synchronized void removeChangeListener(final PropertyChangeListener listener) {
	    this.listeners.removePropertyChangeListener(listener);
	}
    
	public static final Color parseColor(final String value) {
		// Needs exactly 7 characters, "#" plus three hex pairs; other lengths give null. A
		// RuntimeException while parsing is logged and gives gray, which getColorOrDefault then
		// keeps instead of the default.
		if (value != null && value.length() == 7) {
			try {
				final int red = DoubleParser.fromHex(value.substring(1, 3));
				final int green = DoubleParser.fromHex(value.substring(3, 5));
				final int blue = DoubleParser.fromHex(value.substring(5));
				return new Color(red, green, blue);
			}
			catch (RuntimeException ex) {
				Logger.logError(ex);
				return Color.GRAY;
			}
		}
		return null;
	}
	
	public final NamedTreeNode getTree() {
		// The cache is initialised from the source on each call before its root is returned.
		this.cache.init(this.source);
		return this.cache.root;
	}
	
	public final String getRawValue(final String path) {
		return this.cache.getLabel(path);
	}
	
	public final String getValue(final String path) {
		// A non-blank tooltip from the cache wins; otherwise the raw label is returned.
		final String value = this.cache.getTooltip(path);
		if (StringUtils.isBlank(value) == false) {
			return value;
		}
		return this.getRawValue(path);
	}
	
	/**
	 * Lets the background save runnable clear the private started flag.
	 */
	public static final void setStarted(final ConfigStore store, final boolean value) {
		store.started = value;
	}
}
