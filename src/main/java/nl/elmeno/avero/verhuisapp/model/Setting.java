/*
 * Fixed string constants: one names a settings file, and four name entries for update, version,
 * local data and relocation date.
 */
package nl.elmeno.avero.verhuisapp.model;

public class Setting {
	public static final String FILE = "averosettings";
	public static final String LAST_UPDATE = "lastupdate";
	public static final String VERSION = "version";
	public static final String READ_LOCAL_DATA = "readlocaldata";
	public static final String RELOCATION_DATE = "relocationdate";
}
