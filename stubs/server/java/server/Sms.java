// Stand-in for the SMS gateway: prints each code on the server's output and keeps the last code
// per number and type, which is what a person would read on the phone.
package server;

import java.util.HashMap;
import java.util.Map;

public class Sms {
	private final Map<String, String> last = new HashMap<String, String>();

	synchronized void send(String number, String type, String code) {
		last.put(number + "/" + type, code);
		System.out.println("[SMS] to " + number + " (type " + type + "): " + code);
	}

	/** The last code sent to that number for that type, or null. */
	public synchronized String lastCode(String number, String type) {
		return last.get(number + "/" + type);
	}

	synchronized void check(String number, String type, String code) {
		String sent = last.get(number + "/" + type);
		if (sent == null || !sent.equals(code))
			throw new StubServer.Refusal(-1, "验证码错误");
	}
}
