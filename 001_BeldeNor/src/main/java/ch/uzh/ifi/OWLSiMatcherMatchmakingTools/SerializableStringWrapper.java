package ch.uzh.ifi.OWLSiMatcherMatchmakingTools;

import com.wcohen.ss.BasicStringWrapper;

import java.io.Serializable;

/**
 * A corpus entry that can be written with the corpus: SecondString's BasicStringWrapper is not
 * Serializable, so the entry is written as its string and read back as a new wrapper of it.
 */
public class SerializableStringWrapper extends BasicStringWrapper implements Serializable {

	private static final long serialVersionUID = 1L;

	public SerializableStringWrapper(String s) {
		super(s);
	}

	private Object writeReplace() {
		return new Written(unwrap());
	}

	private static class Written implements Serializable {

		private static final long serialVersionUID = 1L;

		private final String s;

		Written(String s) {
			this.s = s;
		}

		private Object readResolve() {
			return new SerializableStringWrapper(s);
		}
	}
}
