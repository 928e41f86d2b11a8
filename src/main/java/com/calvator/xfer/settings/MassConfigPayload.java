package com.calvator.xfer.settings;

import java.util.ArrayList;
import java.util.List;

/**
 * Bundles one or more data containers into a single payload, with an upgrade flag that starts
 * false.
 */
public class MassConfigPayload {
	private final List<MassConfigDataContainer> requestContainers;
	private boolean isUpgrade;
	
	/**
	 * Stores the given list itself, so later changes to that list show through
	 * getRequestContainers.
	 */
	public MassConfigPayload(List<MassConfigDataContainer> requests) {
		this.requestContainers = requests;
		this.isUpgrade = false;
	}
	
	public MassConfigPayload(MassConfigDataContainer request) {
		this.requestContainers = new ArrayList<MassConfigDataContainer>(1);
		this.requestContainers.add(request);
		this.isUpgrade = false;
	}
	
	public List<MassConfigDataContainer> getRequestContainers() {
		return this.requestContainers;
	}
	
	public boolean isUpgrade() {
		return this.isUpgrade;
	}
	
	public void setUpgrade(boolean upgrade) {
		this.isUpgrade = upgrade;
	}
}
