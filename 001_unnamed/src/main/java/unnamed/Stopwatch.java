/*
 * Times a span in milliseconds: report stamps the end time and, when a start time is set, returns
 * the elapsed span and adds it to a total shared by all instances.
 */
package unnamed;

import java.text.DecimalFormat;

public final class Stopwatch { 
	private String label;
	private long   startTime;
	private long   endTime;
	private static long totalElapsed = 0;
	
	public Stopwatch() {
		DecimalFormat d = new DecimalFormat();
		label = "Stopped time:";
		startTime = 0;
		endTime = 0;
	}
	
	public static final Stopwatch create(String name) {
		return null;
	}
	
	/**
	 * Accepts null, which is what create returns, and then does nothing.
	 */
	public static final void stop(Stopwatch w) {
		if (w != null) w.report();
	} // stop

	public final String report() {
		endTime = System.currentTimeMillis();
		if (startTime > 0) {
			long L = getElapsed();
			totalElapsed += L;
			return label + L + " ms";
		} else {
			return label + " N/A";
		} // if
	} // Stopwatch.report()
	
	public final long getElapsed() {
		return endTime - startTime;
	} // getElapsed
	
} // Stopwatch
