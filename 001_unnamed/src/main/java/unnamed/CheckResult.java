/*
 * Value created once per check by the contig analysis, from the check's message and its status, OK
 * or 0.
 */
package unnamed;

public final class CheckResult {

	public CheckResult(ContigAnalysis analysis, String description, int status) {
	}
}
