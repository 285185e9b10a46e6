/*
 * Sends text to the client as GsTextOutput messages, with stdout text as the first constructor
 * argument and stderr text as the second. Both streams are also offered as IOutputListener line
 * buffers.
 */
package lanvarex.ptrac.wsocket;

import lanvarex.lib.misc.IOutputListener;
import lanvarex.ptrac.gs.GsTextOutput;

public class TextOutputWSocket extends WSocket {

	TextOutputWSocket(Session session) {
		super(session);
	}
	
	public IOutputListener getStderr() {
		return _stderr;
	}
	
	public IOutputListener getStdout() {
		return _stdout;
	}
	
	public void printStderr(String str) {
		send(new GsTextOutput("", str));
	}
	
	public void printStdout(String str) {
		send(new GsTextOutput(str, ""));
	}
	
	@Override
	protected void onClose() {
		// Runs from WSocket.close before the session is closed, so a trailing partial line is
		// still sent.
		_stdout.finish();
		_stderr.finish();
	}
	
	private final Output _stderr = new ErrOutput();
	private final Output _stdout = new StdOutput();
	
	private class ErrOutput extends Output {
		@Override
		void output(String str) {
			printStderr(str);
		}
	}
	
	private abstract class Output implements IOutputListener {
		@Override
		public void print(String str) {
			_str.append(str);
		}

		@Override
		public void println(String str) {
			// print only buffers, while println sends the buffer plus its argument as one message.
			// For example, print("a"), print("b"), println("c") sends "abc". No line break is
			// added.
			output(_str.toString() + str);
			_str = new StringBuilder();
		}

		void finish() {
			if (_str.length() > 0) {
				output(_str.toString());
				_str = new StringBuilder();
			}
		}
		
		abstract void output(String str);
		
		private StringBuilder _str = new StringBuilder();
	}
	
	private class StdOutput extends Output {
		@Override
		void output(String str) {
			printStdout(str);
		}
	}
}
