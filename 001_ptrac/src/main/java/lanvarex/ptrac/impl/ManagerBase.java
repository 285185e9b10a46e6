package lanvarex.ptrac.impl;

import lanvarex.lib.misc.IOutputListener;
import lanvarex.lib.misc.NullOutputListener;

/**
 * Base class for other managers.
 * 
 */
public abstract class ManagerBase {

	/**
	 * Initializes a new instance of the class managerBase.
	 * 
	 * @param modeMgr
	 */
	protected ManagerBase(ModelMgr modeMgr) {
		_modeMgr = modeMgr;
	}

	/**
	 * @return the modelmanager instance
	 */
	protected ModelMgr getModelMgr() {
		return _modeMgr;
	}

	/**
	 * 
	 * @param output
	 * 
	 * @return the output handler
	 */
	protected IOutputListener getOutput(IOutputListener output) {
		if (output == null) {
			return new NullOutputListener();
		}
		return output;
	}

	private final ModelMgr _modeMgr;
}
