/*
 * Holds one diagnostic trouble code with its description and a status number. loadDescription
 * fills the description by searching the generic table first, then the table chosen in settings,
 * or every table when no table exists for that setting. equals and hashCode both use description,
 * code and system, so two entries with the same values count as duplicates in lists.
 */
package unnamed;

public final class FaultCodeEntry {
	
	/**
	 * These labels are static and every constructor call translates them again, so they hold the
	 * latest translation once any entry has been created.
	 */
	public static String labelNetwork;
	public static String labelBody;
	public static String labelChassis;
	public static String labelPowertrain;
	public String code;
	public String description;
	// 1 for current codes, 2 for pending codes and 3 for historic codes.
	public int system;

	public FaultCodeEntry() {
		FaultCodeEntry.labelPowertrain = Translator.translate("Powertrain");
		FaultCodeEntry.labelChassis = Translator.translate("Chassis");
		FaultCodeEntry.labelBody = Translator.translate("Body");
		FaultCodeEntry.labelNetwork = Translator.translate("Network");
	}

	@Override
	public final boolean equals(
			Object obj) {
		
		// Equality is determined by this rule:
		// Code looks the same
		// description is the same
		// mode is the same
		if (this == obj)
		
			return true;

		if (obj == null)
		
			return false;

		if (this.getClass() != obj.getClass())
		
			return false;

		FaultCodeEntry fault = (FaultCodeEntry) obj;

		if (this.description == null) {
			if (fault.description != null)
			return false;
		} else if (!this.description.equals(fault.description))
		
			return false;

		if (this.code == null) {
			if (fault.code != null)
			return false;
		} else if (!this.code.equals(fault.code))
		
			return false;

		if (this.system != fault.system)
		
			return false;

		return true;
		
	}

	@Override
	public final int hashCode() {
		
		final int PRIME = 31;

		int result = 1;
		
		// Hashes the same three fields that equals compares, so equal entries always produce equal
		// hashes.
		result = PRIME * result + ((this.description == null) ? 0 : this.description.hashCode());
		result = PRIME * result + ((this.code == null) ? 0 : this.code.hashCode());
		
		result = PRIME * result + this.system;
		
		return result;
	}

	/**
	 * Sets the code and looks up its description.
	 * @param code2
	 */
	public final void loadDescription(String code2) {
		
		// The code is upper-cased before storing and lookup; a null code2 throws
		// NullPointerException here.
		code = code2.toUpperCase();
		
		final int code_table = AppState.settings.codeTable;
		String DTC_Code = code2.toUpperCase();
		String translate = FaultCodeParser.lookupCode(DTC_Code,
				ArrayUtils.GENERIC_CODES);

		// A match in the generic codes wins; only a miss there goes on to the table chosen in
		// settings.
		if (translate == null) {

			String[] codes = FaultCodeParser.getCodeTable(code_table);

			// When the configured table exists, a miss there leaves the description null.
			if (codes != null) {
				translate = FaultCodeParser.lookupCode(DTC_Code, codes);
			} else {
				// Search every code table for a match
				final StringBuilder sb = new StringBuilder();
				// When no table exists for the setting, every category table is searched and each
				// match is collected in sb with its category name.
				for (int n = 0; n < FaultCodeCategories.NAMES.length; ++n) {
					final String[] codeTable = FaultCodeParser.getCodeTable(n);
					if (codeTable != null) {
						final String lookupCode = FaultCodeParser.lookupCode(DTC_Code,codeTable);
						if (lookupCode != null) {
							sb.append("[").append(FaultCodeCategories.NAMES[n]).append("] ").append(lookupCode).append("\n");
						}
					}
				}
				// The description becomes one of two prompts: no match in any table gives the
				// 'Web' prompt, and one or more matches give the 'multiple descriptions' prompt.
				if (sb.length() == 0) {
					translate = Translator.translate("Tap 'Web' for more information");
				} else {
					translate = Translator.translate("Tap for multiple descriptions");
				}
			}
		}
		
		description = translate;
	}
}
