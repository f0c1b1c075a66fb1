package response.Prealert;

/**
 * The client information echoed back in Input: the same fields as the request's.
 */
public class ClientInformation extends request.Prealert.ClientInformation {
}
