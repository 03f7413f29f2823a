package unnamed;

/**
 * Marks a service that runs in the background: ServiceManager initialises it through its parameter
 * getter and setter (a ValueTable).
 */
public interface BackgroundService extends Reportable {
}
