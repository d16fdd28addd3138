// Stand-in for the platform's class of the same name (the platform is not in the repository).
package com.ibm.tivoli.maximo.util.mbo;

import java.util.Iterator;
import java.util.NoSuchElementException;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;

/** The rows of a set, for a for-each loop; a failure to read a row ends in an unchecked exception. */
public class IterableMboSet implements Iterable<MboRemote> {

	private final MboSetRemote set;

	public IterableMboSet(MboSetRemote set) {
		this.set = set;
	}

	public Iterator<MboRemote> iterator() {
		return new Iterator<MboRemote>() {
			private int next;

			public boolean hasNext() {
				return row(next) != null;
			}

			public MboRemote next() {
				MboRemote mbo = row(next);
				if (mbo == null)
					throw new NoSuchElementException();
				next++;
				return mbo;
			}
		};
	}

	private MboRemote row(int index) {
		try {
			return set == null ? null : set.getMbo(index);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
