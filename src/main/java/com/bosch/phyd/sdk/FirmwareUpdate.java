/*
 * Holds the state of one two-partition firmware transfer and reports each stage to a
 * FirmwareUpdateListener. The constructor requires both images to be non-empty multiples of 128
 * bytes. startUpdatingPartition splits the chosen image into 128-byte chunks and resets the
 * cursor, and each nextMessage call then returns one FirmwareUpdateChunkMessage while
 * hasNextMessage is true. finalizePartitionUpdate and abortUpdateWithErrorCode end the run by
 * calling the SDK context's cleanUpFirmwareUpdate before notifying the listener.
 * startUpdatingPartition must run before nextMessage.
 */
package com.bosch.phyd.sdk;

public final class FirmwareUpdate {
	private byte[] mData0;
	private byte[] mData1;
	
	private int mCurrentIndex;
	private byte[][] mMessageChunks;
	
	private FirmwarePartition mCurrentPartition;
	
	private boolean mIsCurrentPartitionUpdateFinalized;
	
	private int mNumberOfPartitionsUpdated;
	
	private Connection mCurrentConnection;
	
	private FirmwareUpdateListener mFirmwareUpdateListener;
	
	/**
	 * Both images divide evenly by this size, so every chunk is full; a 1024-byte image gives 8
	 * chunks.
	 */
	static final int FIRMWARE_PAYLOAD_CHUNK_SIZE = 128;
	
	FirmwareUpdate(
		Connection connection,
		byte[] data0,
		byte[] data1,
		FirmwareUpdateListener firmwareUpdateListener) {
		if (data0 == null || data0.length == 0) {
			throw new InvalidInputException("Can't initialize firmware update with empty or null data for partition 0.");
		} else if (data0.length % FIRMWARE_PAYLOAD_CHUNK_SIZE != 0) {
			throw new InvalidInputException("Can't initialize firmware update with partition 0 data that mod " + FIRMWARE_PAYLOAD_CHUNK_SIZE + " != 0.");
		} else if (data1 == null || data1.length == 0) {
			throw new InvalidInputException("Can't initialize firmware update with empty or null data for partition 1.");
		} else if (data1.length % FIRMWARE_PAYLOAD_CHUNK_SIZE != 0) {
			throw new InvalidInputException("Can't initialize firmware update with partition 1 data that mod " + FIRMWARE_PAYLOAD_CHUNK_SIZE + " != 0.");
		} else if (connection == null) {
			throw new InvalidInputException("Can't initialize firmware update with null connection.");
		} else if (firmwareUpdateListener == null) {
			throw new InvalidInputException("Can't initialize firmware update with null FirmwareUpdateListener.");
		}
		
		mCurrentIndex = 0;
		mData0 = data0;
		mData1 = data1;
		mCurrentConnection = connection;
		mFirmwareUpdateListener = firmwareUpdateListener;
		
		// Runs after the fields are set and throws if the SDK context already holds an update, so
		// a second update cannot be built while one is registered.
		if (connection.getSdkContextWeakReference().get().getFirmwareUpdate() != null) {
			throw new IllegalStateException("Initializing firmware update while sCurrentUpdate != null.");
		}
	}
	
	/**
	 * mCurrentPartition is the partition last passed to startUpdatingPartition, or null if none
	 * was started.
	 */
	void abortUpdateWithErrorCode(PublishResponseReturnCode returnCode) {
		mCurrentConnection.getSdkContextWeakReference().get().cleanUpFirmwareUpdate();
		
		mFirmwareUpdateListener.onFailedToInstallUpdateOnPartition(this, mCurrentPartition, returnCode);
	}
	
	private void finalizeEntireUpdate() {
		mCurrentConnection.getSdkContextWeakReference().get().cleanUpFirmwareUpdate();
		
		mFirmwareUpdateListener.onSuccessfullyFinishedUpdate(this);
	}
	
	/**
	 * Reports the partition as installed and then at once finishes the whole update, so each call
	 * ends the entire run.
	 */
	void finalizePartitionUpdate() {
		mIsCurrentPartitionUpdateFinalized = true;
		mFirmwareUpdateListener.onInstalledUpdateOnPartition(this, mCurrentPartition);
		
		finalizeEntireUpdate();
	}
	
	boolean hasNextMessage() {
		if (mMessageChunks == null) {
			return false;
		}
		
		return mMessageChunks.length > mCurrentIndex;
	}
	
	SentMessage nextMessage() {
		if (mMessageChunks == null) {
			throw new IllegalStateException("Trying to dequeue a message prior to calling startUpdatingPartition().");
		} else if (!hasNextMessage()) {
			throw new RuntimeException("Trying to dequeue a message that is not available.");
		}
		
		// Post-increment returns the old index, so the progress reported below already counts this
		// chunk: with 8 chunks the first call sends chunk 0 and reports 0.125, and the last
		// reports 1.0.
		int currentIndex = mCurrentIndex++;
		
		mFirmwareUpdateListener.onUpdateProgress(
			this,
			getProgressOnCurrentPartition(),
			mCurrentPartition);
		
		return new FirmwareUpdateChunkMessage(currentIndex, mMessageChunks[currentIndex]);
	}
	
	/**
	 * The counter grows on every call, including a restart of the same partition, and the chunks
	 * are rebuilt from the matching image.
	 */
	void startUpdatingPartition(FirmwarePartition firmwarePartition) {
		mCurrentIndex = 0;
		mCurrentPartition = firmwarePartition;
		mNumberOfPartitionsUpdated++;
		
		mIsCurrentPartitionUpdateFinalized = false;
		
		switch (firmwarePartition) {
			case PARTITION_0:
				mMessageChunks = DataUtils.splitIntoPartsOfMaximumSize(mData0, FIRMWARE_PAYLOAD_CHUNK_SIZE);
				break;
			case PARTITION_1:
				mMessageChunks = DataUtils.splitIntoPartsOfMaximumSize(mData1, FIRMWARE_PAYLOAD_CHUNK_SIZE);
				break;
		}  
		
		mFirmwareUpdateListener.onWillStartInstallationOnPartition(this, firmwarePartition);
	}
	
	double getProgressOnCurrentPartition() {
		// Reports 0 before any partition has been started.
		if (mMessageChunks == null) {
			return 0;
		}

		return (double) mCurrentIndex / mMessageChunks.length; 
	}
	
	boolean isCurrentPartitionUpdateFinalized() {
		return mIsCurrentPartitionUpdateFinalized;
	}
	
	public Connection getCurrentConnection() {
		return mCurrentConnection;
	}
	
	public int getNumberOfPartitionsUpdated() {
		return mNumberOfPartitionsUpdated;
	}
}
