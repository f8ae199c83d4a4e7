package SASKernel;

/*
 * The framework's 512-byte client record, as the kernel's clients use it.
 */
public class ClientInfo extends Framework.ClientManagers.ClientInfo {
	public ClientInfo() {
	}

	public ClientInfo(byte[] data, int offset) {
		super(data, offset);
	}
}
