package com.taltevo.util;

/**
 * A three-part version such as 1.2.3, encoded as major * 1,000,000 + minor * 1,000 + patch so
 * that encoded values keep version order while minor and patch stay below 1,000.
 */
public class Version {
	private int major;
	private int minor;
	private int patch;
	
	private Version(int major, int minor, int patch) {
		this.major = major;
		this.minor = minor;
		this.patch = patch;
	}
	
	/**
	 * Reads the three leading numeric parts; a suffix such as "-beta" is left out.
	 */
	public static Version fromVersionString(String versionString) {
		// Limit 4 keeps everything after the third separator in one last part, so "1.10.0-beta"
		// splits into 1, 10, 0, "beta". Fewer than three numeric parts throws.
		String[] parts = versionString.split("[^0-9]", 4);
		return new Version(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
	}
	
	public static Version fromEncodedValue(long encodedValue) {
		// Example: 3,045,678 gives 3, 45, 678.
		return new Version((int)(encodedValue / 1000000), (int)(encodedValue / 1000 % 1000), (int)(encodedValue % 1000));
	}
	
	public long getEncodedValue() {
		// Long arithmetic keeps majors above 2,147 from overflowing int.
		return major * 1000000L + minor * 1000L + patch;
	}
	
	@Override
	public String toString() {
		return major + "." + minor + "." + patch;
	}
}
