/*
 * Value object pairing a fault code string with the log type it was read under. Equality and hash
 * cover both fields, so the same code under two log types counts as two entries; the parser's
 * de-duplication relies on this equals.
 */
package unnamed;

public final class FaultCode {

    public final String code;

    public final int logType;

    public FaultCode(final String code, final int logType) {
        super();
        this.code = code;
        this.logType = logType;
    }

    @Override
    public final boolean equals(final Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        final FaultCode other = (FaultCode) obj;
        if (code == null) {
            if (other.code != null)
                return false;
        } else if (!code.equals(other.code))
            return false;
        if (logType != other.logType)
            return false;
        return true;
    }

    /**
     * e.g. code null and logType 1 give 31 * 31 + 1 = 962.
     */
    @Override
    public final int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + (code == null ? 0 : code.hashCode());
        result = prime * result + logType;
        return result;
    }
}
