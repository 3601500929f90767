package obdenia;

/**
 * A received PDU is not valid.
 */
public class PDUParseException extends Exception
{
    private static final long serialVersionUID = 1L;

    public PDUParseException( String message )
    {
        super( message );
    }
}
