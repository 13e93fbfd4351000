/*
 * Contract for anything that reports a distance, which GeoTools sorts by.
 */
package nl.elmeno.tools.geo;

public interface ILocation {
	float getDistance();
}
