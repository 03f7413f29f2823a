package unnamed;

import java.io.IOException;
import java.lang.ref.Reference;
import java.lang.ref.SoftReference;

/**
 * Handle for a model which is either held in memory,
 * kept in a soft cache, or loaded from its source on demand.
 */
public class SequenceEntry implements Comparable, ValueSource  {
	public String name ;
	/**
	 * The source the model is loaded from when it is not in memory.
	 */
	public StreamSource source ;
	public int type ;
	/**
	 * The model while it is held in memory.
	 */
	public AbstractModel model ;
	/**
	 * Soft reference to the model once it was loaded or unloaded.
	 */
	public Reference modelCache ;


	/**
	 * Model is assumed to be fully loaded, constructor
	 * creates handle.
	 */
	public SequenceEntry (AbstractModel model)  {
		// Checks run in this order, so a model matching several types gets the first code. A null
		// model reaches the else branch and fails on getClass().
		if (model instanceof GappedSequence)  {
			this.type = 3 ;
		}
		else if (model instanceof SequenceModel)  {
			this.type = 1 ;
		}
		else if (model instanceof SequenceGroup)  {
			this.type = 4 ;
		}
		else if (model instanceof CompositeModel)  {
			this.type = 1 ;
		}
		else  {
			throw (new UnsupportedOperationException("Unsupported model type: " + model.getClass().getName())) ;
		}

		this.model = model ;
		this.name = model.name ;
	}

	/**
	 * Creates an unloaded SequenceEntry that loads its
	 * model from the source.
	 */
	public SequenceEntry (String name, StreamSource source, int type)  {
		this.source = source ;
		this.name = name ;
		this.type = type ;
	}

	public final void setName (String name)  {
		System.out.println("setName(): " + this.name + " -> " + name) ;
		this.name = name ;
	}

	/**
	 * Returns null if the model is not loaded.
	 */
	public final AbstractModel getLoadedModel()  {
		if (isLoaded())  {
			return (this.getModel()) ;
		}
		else  {
			return null ;
		}
	}

	/**
	 * Returns the model, loading it from the source and caching
	 * it if necessary.
	 */
	public AbstractModel getModel()  {
		// Lookup order is the strong reference, then the soft cache, then a reload from source. A
		// reloaded model is held only softly and may be reloaded again later.
		if (model != null)  {
			return (model) ;
		}
		else  {
			// try the soft cache first:
			if (modelCache != null && modelCache.get() != null)  {
				return ((AbstractModel)modelCache.get()) ;
			}
			else  {
				// load it from the source:
				try  {
					AbstractModel model = ModelFactory.loadFromSource(source, type) ;
					// keep the entry's name unless it is blank:
					if (!StringUtils.isBlank(this.name))  {
						model.setName(this.name) ;
					}
					this.setCachedModel(model) ;
					return model;
				}
				catch (IOException ioExc)  {
					Logger.logError(ioExc) ;
					// Callers get null when loading fails.
					return (null) ;
				}
			}
		}
	}

	public String toString()  {
		if (isLoaded())  {
			// A loaded entry shows the model's toString, which need not equal name.
			return (this.getModel().toString()) ;
		}
		else  {
			return (this.name) ;
		}
	}


	public final int getCount()  {
		return 1 ;
	}

	public final boolean isDirty()  {
		// Only the strongly held model is checked, so an unloaded entry reports false.
		if (model != null && model.isModified())  {
			return (true) ;
		}
		else  {
			return (false) ;
		}
	}


	public final void setCachedModel(AbstractModel model)  {
		// Registers this entry so that setListener receives the model's edits.
		this.modelCache = new SoftReference(model) ;
		// now get notified about object changes:
		model.addListener(this) ;
	}

	public final void unload() {
		if (model != null)  {
			// keep it in the soft cache:
			this.setCachedModel(model) ;
			// Held only softly now, so the collector may reclaim the model.
			model = null ;
		}
	}


	/**
	 * Whether the model is in memory or still in the cache.
	 */
	public final boolean isLoaded ()  {
		if (this.model != null || (this.modelCache != null && this.modelCache.get() != null))  {
			return true ;
		}
		else  {
			return false ;
		}
	}

	/**
	 * Compares by name and hash code.
	 */
	public int compareTo(Object object)  {
		if (object instanceof SequenceEntry)  {
			// Compares name and hash as one string. For example, "a12" sorts before "a3". Any
			// other object gives -1.
			return ((this.name + this.hashCode()).compareTo((((SequenceEntry)object).name) + object.hashCode())) ;
		}
		else  {
			return (-1) ;
		}
	}

	/**
	 * Takes the model from the event and follows its name changes.
	 */
	public void setListener(EditOperation event)  {
		// Any notification pins the model in memory again.
		this.model = event.owner ;

		if (event.type == 5)  {
			System.out.println("Namechange: " + this.getModel().name) ;
			this.setName(this.getModel().name) ;
		}
	}
}
