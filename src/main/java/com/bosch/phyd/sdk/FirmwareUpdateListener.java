package com.bosch.phyd.sdk;

/**
 * Order of calls per partition: onWillStartInstallationOnPartition, then one onUpdateProgress per
 * chunk (ending at 1.0). After that comes onInstalledUpdateOnPartition, followed at once by
 * onSuccessfullyFinishedUpdate. On failure, onFailedToInstallUpdateOnPartition is called instead,
 * after the update is cleaned up from the SDK context.
 */
public interface FirmwareUpdateListener {
	/**
	 * Called when update is about to start on partition.
	 * 
	 * @param firmwareUpdate The firmware update initiator.
	 * @param partition The partition on which the update started.
	 */
	public void onWillStartInstallationOnPartition(FirmwareUpdate firmwareUpdate, FirmwarePartition partition);
	
	/**
	 * Called when update is installed on partition.
	 * 
	 * @param firmwareUpdate The firmware update initiator.
	 * @param partition The partition on which the update did install.
	 */
	public void onInstalledUpdateOnPartition(FirmwareUpdate firmwareUpdate, FirmwarePartition partition);
	
	/**
	 * Called when update failed to install on partition.
	 * 
	 * @param firmwareUpdate The firmware update initiator.
	 * @param partition The partition on which the update failed to install.
	 * @param returnCode The error code for failing to install the update.
	 */
	public void onFailedToInstallUpdateOnPartition(FirmwareUpdate firmwareUpdate, FirmwarePartition partition, PublishResponseReturnCode returnCode);
	
	/**
	 * Send on update progress. Each time a chunk of data from the binary is sent, this method triggers.
	 * Note: This is not throttled for UI updates when you receive progress on the main thread.
	 * @param firmwareUpdate The firmware update initiator.
	 * @param progress The progress on the current partition. Value between 0 and 1.
	 * @param partition The partition that updates.
	 */
	public void onUpdateProgress(FirmwareUpdate firmwareUpdate, double progress, FirmwarePartition partition);
	
	/**
	 * Called when the firmware update has finished.
	 * @param firmwareUpdate The firmware update initiator.
	 */
	public void onSuccessfullyFinishedUpdate(FirmwareUpdate firmwareUpdate);
}
