/*
 * Plays sounds through a fixed pool of media players, one per slot, and schedules them onto
 * channels by priority. play creates a slot's player from a resource locator or from the
 * resource's raw bytes. queue marks a slot as pending for a channel. run cancels each channel that
 * has a pending slot, restarts that slot from position 0 and records it as active. pendingIndexes
 * and activeIndexes are indexed by channel and hold slot numbers, where -1 means none. After
 * shutdown sets stopped, play, queue and run do nothing.
 */
package unnamed;

import java.io.ByteArrayInputStream;

public final class SoundPlayerPool implements Runnable {
	private volatile boolean stopped;
	private GameCanvas owner;
	private int poolSize;
	private Player[] players;
	private int[] startTimes;
	private int[] priorities;
	private int[] pendingIndexes;
	private int[] activeIndexes;
	private int[] volumes;

	/**
	 * Registers itself as the owner's soundEngine. Every channel index starts at -1 and every volume at
	 * 100.
	 */
	public SoundPlayerPool(GameCanvas owner, int poolSize) {
		this.owner = owner;
		this.poolSize = poolSize;
		this.players = new Player[this.poolSize];
		this.startTimes = new int[this.poolSize];
		this.priorities = new int[this.poolSize];
		this.pendingIndexes = new int[this.poolSize];
		this.activeIndexes = new int[this.poolSize];
		this.volumes = new int[this.poolSize];

		for (int i = 0; i < this.poolSize; ++i) {
			this.pendingIndexes[i] = -1;
			this.activeIndexes[i] = -1;
			this.activeIndexes[i] = -1;
			this.volumes[i] = 100;
		}

		owner.soundEngine = this;
	}

	private static boolean isSecondaryPlaying() {
		return false;
	}

	private static boolean isTertiaryPlaying() {
		return false;
	}

	private static boolean usePlayerApi() {
		return true;
	}

	private static boolean useSecondaryApi() {
		return true;
	}

	private static boolean useTertiaryApi() {
		return true;
	}

	private int getPoolSize() {
		return this.activeIndexes.length;
	}

	private boolean isReady() {
		return this.isEnabled();
	}

	private void setSlotInfo(int slot, byte mediaType, int delay, int priority) {
		// Records the start offset and the priority that queue compares.
		this.startTimes[slot] = delay;
		this.priorities[slot] = priority;
	}

	private void prepareSlot(int slot, int schemeParam, byte mediaType, String locator, int delay, int priority) {
		this.setSlotInfo(slot, mediaType, delay, priority);
		this.loadSlotFromResource(slot, schemeParam, locator, delay);
	}

	private void loadSlotFromResource(int slot, int schemeParam, String locator, int delay) {
		String prefix = schemePrefix(schemeParam);
		this.openLocator(slot, locator != null && locator.length() > 0 ? prefix + locator : prefix, delay);
	}

	private void startPlayer(int slot, Player player, int delay) throws PlayerException {
        // The delay is applied as the player's start position.
        player.setPosition(delay);
	}

	/**
	 * Errors are swallowed. If creation fails the slot keeps its previous player; otherwise the
	 * previous player is closed.
	 */
	private void openLocator(int slot, String locator, int delay) {
		try {
			Player player = MediaFactory.createSource(locator);
			if (this.hasPlayer(slot)) {
				this.closeSlot(slot);
			}
			this.players[slot] = player;
			this.startPlayer(slot, player, delay);
		} catch (Throwable e) {
		}

	}

	private void startFromBytes(int slot, byte[] data, byte mediaType, int delay) {
		this.createPlayerFromBytes(slot, data, mediaType, delay);
	}

	private void prepareFromBytes(int slot, byte[] data, byte mediaType, int delay, int priority) {
		this.setSlotInfo(slot, mediaType, delay, priority);
		this.startFromBytesIfEnabled(slot, data, mediaType, delay);
	}

	private static String mimeType(byte mediaType) {
		// Maps media type codes to MIME strings. Any code not listed falls back to "audio/midi".
		return mediaType == 14 ? "video/3gp"
				: (mediaType == 16 ? "video/h263-2000"
						: (mediaType == 17 ? "video/h264"
								: (mediaType == 19 ? "video/mpeg4"
										: (mediaType == 1 ? "audio/x-wav"
												: (mediaType == 2 ? "audio/mpeg"
														: (mediaType == 3 ? "audio/amr"
																: (mediaType == 4 ? "audio/aac"
																		: (mediaType == 7
																				? "application/vnd.nokia.ringing-tone"
																				: (mediaType == 9 ? "audio/imelody"
																						: (mediaType == 26 ? "audio/ogg"
																								: (mediaType == 27
																										? "audio/x-ms-wma"
																										: "audio/midi")))))))))));
	}

	private synchronized void prepareSlotIfRunning(int slot, int schemeParam, byte mediaType, String locator,
			int delay, int priority) {
		// Checks stopped under the lock, so a slot is not prepared once shutdown has set it.
		if (!this.stopped) {
			this.prepareSlot(slot, schemeParam, mediaType, locator, delay, priority);
		}

	}

	private void createPlayerFromBytes(int slot, byte[] data, byte mediaType, int delay) {
		try {
			ByteArrayInputStream stream = new ByteArrayInputStream(data);
			String type = mimeType(mediaType);
			Player player = MediaFactory.createTempSource(stream, type);
			if (this.hasPlayer(slot)) {
				this.closeSlot(slot);
			}
			this.players[slot] = player;
			this.startPlayer(slot, player, delay);
		} catch (Throwable e) {
		}

	}

	private void startFromBytesIfEnabled(int slot, byte[] data, byte mediaType, int delay) {
		if (usePlayerApi()) {
			this.startFromBytes(slot, data, mediaType, delay);
		}

	}

	private static String schemePrefix(int schemeParam) {
		return schemeParam == 1 ? "apk://" : "";
	}

	private void restartSlot(int slot) {
		Player player = this.players[slot];

		try {
			// Rewinds to 0 before starting, so a queued sound plays from the beginning. Errors are
			// ignored.
			player.seekTo(0L);
			player.start();
		} catch (Throwable e) {
		}

	}

	private void stopSlot(int slot) {
		Player player = this.players[slot];
		if (player != null) {
			try {
				player.stop();
			} catch (Throwable e) {
			}
		}

	}

	private boolean isEnabled() {
		this.owner.markClosed();
		// Sound counts as enabled only while the pool is not shut down and the owner's closeFlag
		// is set. setEnabled writes that flag.
		return !this.stopped && this.owner.closeFlag;
	}

	private void disposeSlot(int slot) {
		this.closeSlot(slot);
	}

	private void startSlotIndexed(int player, int channel) {
		this.startSlotIfModern(player);
	}

	private void closeSlot(int slot) {
		this.players[slot].close();
		this.players[slot] = null;
	}

	private boolean isPlayerReady(int slot) {
		Player player = this.players[slot];
		// A slot counts as playing only when its player exists and getState returns 400.
		return player != null && player.getState() == 400;
	}

	private boolean isSlotReady(int slot) {
		// usePlayerApi returns true, so only the player check is reached.
		return usePlayerApi() ? this.isPlayerReady(slot)
				: (useSecondaryApi() ? isSecondaryPlaying() : (useTertiaryApi() ? isTertiaryPlaying() : false));
	}

	private void startSlotIfModern(int slot) {
		if (usePlayerApi()) {
			this.restartSlot(slot);
		}

	}

	private void stopSlotIfModern(int slot) {
		if (usePlayerApi()) {
			this.stopSlot(slot);
		}

	}

	private void disposeSlotIfModern(int slot) {
		if (usePlayerApi()) {
			this.disposeSlot(slot);
		}

	}

	private void releaseSlotPlayer(int slot) {
		this.disposeSlotIfModern(slot);
	}

	private void releaseSlot(int slot) {
		// Slot -1 releases every slot. A released slot is also removed from any channel that still
		// holds it as pending.
		if (slot == -1) {
			for (int i = 0; i < this.poolSize; ++i) {
				this.releaseSlot(i);
			}

		} else {
			if (this.hasPlayer(slot)) {
				for (int i = 0; i < this.pendingIndexes.length; ++i) {
					if (this.pendingIndexes[i] == slot) {
						this.pendingIndexes[i] = -1;
					}
				}

				this.releaseSlotPlayer(slot);
			}

		}
	}

	private int clampIndex(int index) {
		// Out-of-range channels are clamped: with 4 channels, 7 becomes 3 and -2 becomes 0.
		index = Math.min(index, this.activeIndexes.length - 1);
		index = Math.max(0, index);
		return index;
	}

	private int activeSlot(int channel) {
		channel = this.clampIndex(channel);
		int active = this.activeIndexes[channel];
		return active;
	}

	private void stopActiveSlot(int slot) {
		this.stopSlotIfModern(slot);
	}

	public final synchronized void play(int slot, int resourceId, int delay, int priority) {
		if (!this.stopped) {
			String locator = ResourceLoader.getLocator(resourceId);
			if (locator != null) {
				this.prepareSlotIfRunning(slot, 1, ResourceLoader.getMimeKind(resourceId), locator, delay, priority);
			} else {
				byte[] data = ResourceLoader.getBytes(resourceId);
				this.prepareFromBytes(slot, data, ResourceLoader.getMimeKind(resourceId), delay, priority);
			}

		}
	}

	public final void queue(int channel, int player) {
		if (this.isReady()) {
			if (this.hasPlayer(player)) {
				channel = this.clampIndex(channel);
				// A new slot replaces the pending one only if its priority is at least as high. It
				// then also needs the active slot to be empty, idle, or of no higher priority. For
				// example, if the pending slot has priority 5, a slot with priority 3 is ignored.
				int desired = this.pendingIndexes[channel];
				if (desired < 0 || this.priorities[desired] <= this.priorities[player]) {
					desired = this.activeSlot(channel);
					if (desired < 0 || !isPlaying(desired) || this.priorities[desired] <= this.priorities[player]) {
						this.pendingIndexes[channel] = player;
					}
				}
			}
		}
	}

	public final void cancel(int channel) {
		int slot;
		// Any negative channel cancels every channel. Otherwise the pending slot is cleared and
		// the active slot's player is stopped, while activeIndexes keeps its entry.
		if (channel <= -1) {
			for (slot = 0; slot < this.getPoolSize(); ++slot) {
				this.cancel(slot);
			}
		} else {
			slot = this.clampIndex(channel);
			this.pendingIndexes[slot] = -1;
			int active = this.activeSlot(slot);
			if (active >= 0) {
				this.stopActiveSlot(active);
			}
		}
	}

	@Override
	public final synchronized void run() {
		if (this.isReady()) {
			for (int slot = 0; slot < this.getPoolSize(); ++slot) {
				int pending = this.pendingIndexes[slot];
				if (pending >= 0) {
					// cancel clears the pending entry and stops the previous sound before the
					// pending slot restarts and becomes the channel's active slot. pending was
					// copied first because cancel resets it.
					this.cancel(slot);
					this.startSlotIndexed(pending, slot);
					this.activeIndexes[slot] = pending;
				}
			}
		}
	}

	public final void setEnabled(boolean enabled) {
		// Only a real change cancels all channels and updates the owner's flag.
		if (this.isEnabled() != enabled) {
			this.cancel(-1);
			this.owner.closeFlag = enabled;
			this.owner.markClosed();
		}

	}

	public final synchronized void shutdown() {
		if (!this.stopped) {
			this.stopped = true;
			// stopped is set before release, so the guarded paths refuse new work while the
			// players are being closed.
			this.releaseSlot(-1);
		}
	}

	public final boolean hasPlayer(int slot) {
		return this.players[slot] != null;
	}

	// A channel of -1 checks every slot
	public final boolean isPlaying(int channel) {
		boolean playing = false;
		if (!this.stopped) {
			// Returns true as soon as one slot reports playing.
			if (channel == -1) {
				for (int i = 0; i < this.poolSize; ++i) {
					if (this.isPlaying(i)) {
						playing = true;
						break;
					}
				}
			}

			if (!playing && channel != -1) {
				playing = this.hasPlayer(channel) ? this.isSlotReady(channel) : false;
			}
		}

		return playing;
	}
}
