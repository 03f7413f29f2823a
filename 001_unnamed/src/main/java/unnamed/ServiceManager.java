package unnamed;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Hashtable;
import java.util.Vector;

public final class ServiceManager {
  private static int typeCount = 0;

  // Type numbers 0 to 2 are not used by a constant here
  static {
    // Constants take numbers in textual order: SERVICE_TYPE_1=3, 2=4, 3=6, 4=7, 5=8. typeCount
    // ends at 9, so reordering these lines renumbers the types.
    ServiceManager.typeCount ++;
    ServiceManager.typeCount ++;
    ServiceManager.typeCount ++;
  }

  public static final int SERVICE_TYPE_1 = typeCount ++;
  public static final int SERVICE_TYPE_2 = typeCount ++;

  // Type number 5 is not used by a constant here
  static {
    ServiceManager.typeCount ++;
  }

  public static final int SERVICE_TYPE_3 = typeCount ++;
  public static final int SERVICE_TYPE_4 = typeCount ++;
  public static final int SERVICE_TYPE_5 = typeCount ++;

  private static Vector serviceBuckets[];
  private static Hashtable servicesById;

  // Initialize static members
  static {
    // This must follow every constant so that the bucket count covers all type numbers, here 9.
    serviceBuckets = ServiceManager.createBuckets(ServiceManager.typeCount);
    servicesById = new Hashtable();
  }

  /** Creates service buckets */
  private static Vector[] createBuckets(int bucketCount) {
    Vector[] newBuckets = new Vector[bucketCount];
    for (int i=0; i<bucketCount; i++) {
      newBuckets[i] = new Vector();
    }
    return newBuckets;
  }

  /** Returns list of all services in specified bucket. */
  public final static String[] describeServices(int type) {
    // type must be below the bucket count, or the array access throws.
    Vector bucket = ServiceManager.serviceBuckets[type];
    Reportable service;

    String[] services = new String[bucket.size()];
    for (int i=0; i<bucket.size(); i++) {
      service = (Reportable) bucket.get(i);
      services[i] = service.getName() + " " + service.getHelpText();
    }
    return services;
  }

  /** Returns true if the bucket has any services */
  public final static boolean hasServices(int type) {
    return serviceBuckets[type].size() > 0;
  }

  /** Returns a new instance of the first service registered in shared repository */
  public final static Reportable getFirstService(int type) {
    // Returns null when the bucket is empty.
    return newServiceInstance(type, 0);
  }

  /** Returns new instance of service of "type" registered in shared repository */
  public final static Reportable newServiceInstance(int type, int index) {
    Reportable service = null;

    if (type < serviceBuckets.length && serviceBuckets[type] != null &&
        index < serviceBuckets[type].size()) {
      try {
        // The registered object serves only as a template. Two fresh no-argument instances are
        // created, and the second is returned, so a class without a public no-argument constructor
        // yields null.
        service = (Reportable) serviceBuckets[type].get(index).getClass().newInstance();
        if (service != null) {
          Reportable newService = (Reportable) service.getClass().newInstance();
          // New instances get a callback whose methods do nothing.
          newService.setOwner(ServiceManager.createCallback());
          initService(newService);
          return newService;
        } else {
          Logger.logError("Request but not found service: type=" + type + " index=" + index);
        }
      } catch(Exception e) {
        Logger.logError(e);
      }
    }

    return null;
  }

  /** Returns the service of "id" registered in shared repository */
  public final static Reportable getServiceById(int type, String id) {
    Reportable service = null;

    if (id != null) {
      // Ids are matched lowercased. The stored instance itself is returned; its owner is replaced
      // and its parameters are re-read on every call.
      service = (Reportable) servicesById.get(id.toLowerCase());
      if (service != null) {
        service.setOwner(ServiceManager.createCallback());
        ServiceManager.initService(service);
        return service;
      } else {
        Logger.logError("Requested but not found service: type=" + type + " id=\"" + id + "\"");
      }
    }

    // Requested but not found.
    return null;
  }

  /**
   * Returns true if the service is a BackgroundService.
   */
  public final static boolean isRemoteService(Reportable service) {
    return (service instanceof BackgroundService);
  }

  /** Finds the public parameter getter and setter methods returning ValueTable */
  public final static Method[] findServiceMethods(Reportable service) {
    Method[] paramMethods = new Method[2];

    try {
      // Only methods declared by the class itself are searched, not inherited ones. A public
      // method returning ValueTable with no arguments is the getter and one with arguments is the
      // setter; if there are several, the last one seen wins.
      Method[] methods = service.getClass().getDeclaredMethods();
      ValueTable params = new ValueTable();

      for (int i=0; i<methods.length; i++) {
        // Must be public
        if (Modifier.isPublic(methods[i].getModifiers())) {
          // Must return class "ValueTable"
          Class returnType = methods[i].getReturnType();
          if (params.getClass().equals(returnType)) {
            // Parameter list?
            Class[] pmtypes = methods[i].getParameterTypes();

            if (pmtypes != null && pmtypes.length != 0) {
              paramMethods[1] = methods[i];
            } else {
              paramMethods[0] = methods[i];
            }
          }
        }
      }
    } catch(Exception e) {
      Logger.logError(e);
    }

    // Returns null unless both a getter and a setter were found.
    if (paramMethods[0] == null || paramMethods[1] == null) {
      // Class does not support the service interface!
      return null;
    }

    return paramMethods;
  }

  /**
   * Creates and returns a dummy callback object.
   */
  public final static SequenceListener createCallback() {
    SequenceListener callback = new SequenceListener() {
      public final void onInsert(int index) {
      }
      public final void onDelete(int index) {
      }
      public final void onChange() {
      }
    };

    return callback;
  }

  /**
   * Reads parameters from AppConfiguration and passes them to the service.
   *
   * @param service   Reportable instance with a parameter getter and a
   *                  parameter setter method.
   */
  public final static void initService(Reportable service) {
    // Only BackgroundService instances get configured. If findServiceMethods returned null, the
    // first invoke throws and the generic catch logs it.
    if (ServiceManager.isRemoteService(service)) {
      Method[] methods = ServiceManager.findServiceMethods(service);

      try {
        // Reportable implements a parameter interface!
        ValueTable params;
        AppConfiguration config = AppConfiguration.getInstance();
        String confParam = "service." + service.getTitle() + ".";

        // Now we have to get and set the service's parameter values
        params = (ValueTable)methods[0].invoke(service, (java.lang.Object[])null);

        // Modify parameters according to config file
        Object[] pmvalue = params.values;
        for (int i=0; i<params.names.length; i++) {
          // Lookup name
          String settingsName = confParam + params.names[i];
          // Values depend on parameter type!
          Class[] types = methods[1].getParameterTypes();

          // The setter's i-th parameter type decides how the setting is read, so names, values and
          // setter parameters must line up by position. The current value serves as the default.
          // Boolean is accepted boxed or primitive; int and float only as primitives.
          if (types[i] == int.class) {
            params.setInt(config.getIntOrDefault(settingsName,
                                             ((Integer)pmvalue[i]).intValue()), i);
          } else if (types[i] == float.class) {
            params.setFloat(config.getFloatOrDefault(settingsName,
                                                 ((Float)pmvalue[i]).floatValue()), i);
          } else if (types[i] == boolean.class || types[i] == Boolean.class) {
            params.setBoolean(config.getBooleanOrDefault(settingsName,
                                                    ((Boolean)pmvalue[i]).booleanValue()), i);
          } else if (types[i] == String.class) {
            params.setValue(config.getStringOrDefault(settingsName, (String) pmvalue[i]), i);
          } else {
            // An unsupported type aborts here, so the setter is never called and no parameter is
            // applied.
            throw new Exception("Unknown parameter type: " + types[i]);
          }
        }

        // Tell service to process new parameters...
        methods[1].invoke(service, params.values);
      } catch (InvocationTargetException e) {
        // Reflective calls wrap the service's exception, so it is unwrapped to log only its
        // message.
        if (e.getCause() instanceof DetailedException) {
          // Log only the service's own message
          DetailedException newError;
          newError = (DetailedException) e.getCause();
          Logger.logError(newError.getMessage());
        } else {
          Logger.logError(e);
        }
      } catch(Exception e) {
        Logger.logError(e, "Cannot init parameter of service " + service.getTitle());
      }
    }
  }
}
