/*
 * Holds a version interval as two doubles built from Version encoded values, parsed from and
 * rendered back to bracket notation such as "[1.2.3, 2.0.0)". A bound whose bracket is "(" or ")"
 * is stored as the encoded value itself. A "[" bound is stored 0.1 lower and a "]" bound 0.1
 * higher. Rendering reverses this by rounding each bound inward and treating a fractional bound as
 * the bracketed kind.
 */
package com.taltevo.util;

import java.security.InvalidParameterException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VersionRange {
	static Pattern pattern = Pattern.compile("([\\[|\\(])\\s*([0-9]+\\.[0-9]+\\.[0-9]+[^,\\s]*)\\s*\\,\\s*([0-9]+\\.[0-9]+\\.[0-9]+[^\\]\\)\\s]*)\\s*([\\]|\\)])"); 
	
	double lowerBound;
	double upperBound;
	
	/**
	 * Leaves both bounds at 0.0 until setRange or the setters are called.
	 */
	public VersionRange() {
	}
	
	public VersionRange(String rangeDescriptor) {
		setRange(rangeDescriptor);
	}
	
	public double getLowerBound() {
		return lowerBound;
	}

	public void setLowerBound(double lowerBound) {
		this.lowerBound = lowerBound;
	}

	public double getUpperBound() {
		return upperBound;
	}

	public void setUpperBound(double upperBound) {
		this.upperBound = upperBound;
	}

	/**
	 * On a non-matching string it throws before touching either field, so the previous bounds
	 * survive. Each version needs three dotted numbers and may carry a suffix without commas or
	 * spaces.
	 */
	public void setRange(String rangeDescriptor) {
		Matcher m = pattern.matcher(rangeDescriptor);
		if(m.matches()) {
			Version lowerVersion = Version.fromVersionString(m.group(2));
			Version upperVersion = Version.fromVersionString(m.group(3));
			
			if(m.group(1).equals("(")) 
				lowerBound = lowerVersion.getEncodedValue();
			else
				lowerBound = lowerVersion.getEncodedValue() - 0.1;
			
			if(m.group(4).equals(")"))
				upperBound = upperVersion.getEncodedValue();
			else 
				upperBound = upperVersion.getEncodedValue() + 0.1;
		} else {
			throw new InvalidParameterException("Invalid version range string: " + rangeDescriptor);
		}
	}
	
	public String toRangeDescriptorString() {
		// Trace "[A, B)" with encoded values A and B: lowerBound is A-0.1, whose ceiling is A and
		// difference 0.1, so "[" is chosen; upperBound is B, floor B, difference 0, so ")" is
		// chosen.
		final long lowerEncodedVersion = (long)Math.ceil(lowerBound);
		final long upperEncodedVersion = (long)Math.floor(upperBound);
		
		StringBuffer sb = new StringBuffer();
		if(Math.abs(lowerBound - lowerEncodedVersion) < 0.01) 
			sb.append("(");
		else
			sb.append("[");
		
		Version lowerVersion = Version.fromEncodedValue(lowerEncodedVersion);
		sb.append(lowerVersion.toString()).append(", ");
		
		Version upperVersion = Version.fromEncodedValue(upperEncodedVersion);
		sb.append(upperVersion.toString());
		
		if(Math.abs(upperBound - upperEncodedVersion) < 0.01)
			sb.append(")");
		else
			sb.append("]");
		
		return sb.toString();
	}
}
