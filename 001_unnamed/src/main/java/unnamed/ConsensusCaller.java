package unnamed;

/**
 * The default consensus-caller service. Its full name is the default
 * consensus-caller ID of <code>AssemblingSettings</code>.
 */
public class ConsensusCaller
{
	public final String getName() {
		return "ConsensusCaller";
	}

	public final String getVersion() {
		return "1.0";
	}

	public final String getFullName() {
		return getName() + " " + getVersion();
	}
}
