package request.ResetPasswordRequest;

/**
 * The caller's gateway, account, language and owner flag, as model.user.ClientInformation holds
 * them; requests in this and other request packages import it under this name.
 */
public class ClientInformation extends model.user.ClientInformation {
}
