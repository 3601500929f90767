package obdenia;

/**
 * A PDU cannot be composed, e.g. the payload exceeds the MTU.
 */
public class GprsException extends Exception
{
    private static final long serialVersionUID = 1L;

    public GprsException( String message )
    {
        super( message );
    }
}
