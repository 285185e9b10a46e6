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
	 * @param modelMgr
	 */
	protected ManagerBase(ModelMgr modelMgr) {
		_modelMgr = modelMgr;
	}

	/**
	 * @return the modelmanager instance
	 */
	protected ModelMgr getModelMgr() {
		return _modelMgr;
	}

	/**
	 * 
	 * @param output
	 * 
	 * @return the output handler
	 */
	protected IOutputListener getOutput(IOutputListener output) {
		// Never returns null, so callers can report output without a null check. A null argument
		// gets a NullOutputListener.
		if (output == null) {
			return new NullOutputListener();
		}
		return output;
	}

	private final ModelMgr _modelMgr;
}
