/*
 * Runs one speech session at a time and shows its progress in a RecognizerLayout. Most session
 * callbacks pass through the handler as messages or posted runnables. The handler also takes
 * SUBMIT and RETRY messages from the done button and reports results and errors to the
 * RecognizerListener. show starts a session. Losing audio focus suspends the session, and
 * regaining focus starts a new one after 500 ms.
 */
package com.evrovan.speech.ui;

import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.evrovan.speech.listener.RecognizerEventListener;
import com.evrovan.speech.listener.RecognizerListener;
import com.evrovan.speech.session.SpeechSession;

import java.io.ByteArrayOutputStream;
import java.nio.ShortBuffer;
import java.util.List;

public class RecognizerDialog extends Dialog {
	/**
	 * Idle means no recording, recognizing means a session is running, and suspended follows a
	 * loss of audio focus.
	 */
	static final int STATE_IDLE = 0;
	static final int STATE_RECOGNIZING = 1;
	static final int STATE_SUSPENDED = 2;

	int state = STATE_IDLE;

	RecognizerLayout view;

	SpeechSession session;

	private Context context;

	private boolean autoStop = true;
	private boolean continuous = true;

	private String appId, accessKey;

	RecognizerListener listener;

	final ByteArrayOutputStream audioBuffer = new ByteArrayOutputStream();

	/**
	 * Counts restarts through onCode; onStart resets it to 0, and the auto-pause message lowers
	 * the wave only while it is 0.
	 */
	int retries;

	private AudioManager audioManager = null;
	AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener() {
		@Override
		public void onAudioFocusChange(int focusChange) {
			if (state == STATE_RECOGNIZING
					&& focusChange == AudioManager.AUDIOFOCUS_LOSS) {
				pauseSession();
			} else if (state == STATE_SUSPENDED
					&& focusChange == AudioManager.AUDIOFOCUS_GAIN) {
				scheduleStart();
			}
		}
	};

	/**
	 * Requests transient focus on the music stream. It returns -1 when no AudioManager was
	 * obtained, otherwise the manager's result code.
	 */
	final int requestFocus() {
		if (audioManager != null) {
			return audioManager
					.requestAudioFocus(focusListener,
							AudioManager.STREAM_MUSIC,
							AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
		}
		return -1;
	}

	final int abandonFocus() {
		if (audioManager != null) {
			return audioManager.abandonAudioFocus(focusListener);
		}
		return -1;
	}

	/**
	 * Builds a new session from the current settings, so setter changes take effect from the next
	 * start.
	 */
	final void startSession() {
		Context c = getContext();
		session = new SpeechSession(appId, accessKey, c, autoStop, continuous);
		session.setListener(sessionListener);
		state = STATE_RECOGNIZING;
		view.showFinished();
		session.startRecognize();
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case R.id.CANCEL:
				cancelSession();
				break;
			case R.id.RETRY:
				// Retry ends any running session before starting a fresh one.
				if (state != STATE_IDLE)
					cancelSession();
				startSession();
				break;
			case R.id.SUBMIT:
				view.showProcessing();
				stopSession();
				break;
			case R.id.ERROR_DISPLAY:
				state = STATE_IDLE;
				if (listener != null) {
					listener.onError(msg.arg1);
				}
				@SuppressWarnings("unchecked")
				final List<List<String>> res = (List<List<String>>) msg.obj;
				// When an error comes with a non-empty first result list and autoStop is on, the
				// error shows for 1.5 s, then the results are delivered and the dialog closes;
				// otherwise only the error shows.
				if (res != null && !res.isEmpty() && res.get(0) != null
						&& !res.get(0).isEmpty() && autoStop) {
					view.showError(msg.arg1);
					postDelayed(new Runnable() {
						public void run() {
							autoDisplayResult(res);
						}
					}, 1500);
				} else {
					view.showError(msg.arg1);
				}
				break;
			case R.id.RESULT_DISPLAY:
				@SuppressWarnings("unchecked")
				List<List<String>> res2 = (List<List<String>>) msg.obj;
				autoDisplayResult(res2);
				break;
			case R.id.INT_AUTO_PAUSE:
				if (retries == 0) {
					view.setWaveLevel(0.05f);
				}
				break;
			case R.id.PART_RESULT_DISPLAY:
				if (listener != null) {
					@SuppressWarnings("unchecked")
					List<List<String>> parts = (List<List<String>>) msg.obj;
					listener.onPartResults(parts);
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	private RecognizerEventListener sessionListener = new RecognizerEventListener() {
		@Override
		public void onStart() {
			// A started session clears the restart count.
			retries = 0;
			handler.post(new Runnable() {
				public void run() {
					view.showFinished();
				}
			});
			handler.post(view.getWaveRunnable());
		}

		@Override
		public void onVolume(float value) {
			view.setWaveLevel(value);
		}

		@Override
		public void onState(int audioDataLength) {
			audioBuffer.reset();
			// The view switches to processing only while recognizing, so a suspended or idle
			// dialog keeps its screen.
			if (state == STATE_RECOGNIZING) {
				view.showProcessing();
			}
		}

		@Override
		public void onMeta(Bundle bundle) {
		}

		@Override
		public void onResult(List<List<String>> results) {
			Message msg = Message.obtain(handler, R.id.RESULT_DISPLAY);
			msg.obj = results;
			handler.sendMessage(msg);
		}

		@Override
		public void onAudio(final short[] audioData) {
			// Goes through the handler too: views may only be touched on the thread that made them.
			handler.post(new Runnable() {
				public void run() {
					ShortBuffer buf = ShortBuffer.wrap(audioData);
					view.feedAudio(buf, buf.capacity());
				}
			});
		}

		@Override
		public void onStop() {
			view.showRetryPrompt();
		}

		@Override
		public void onPartial(List<List<String>> partialResults) {
			Message msg = Message.obtain(handler, R.id.PART_RESULT_DISPLAY);
			msg.obj = partialResults;
			handler.sendMessage(msg);
		}

		@Override
		public void onCode(int errCode) {
			// Code 0 restarts through the dialog's onCode. Any other code drops the session
			// reference and is shown as an error on the handler's thread.
			if (errCode == 0) {
				RecognizerDialog.this.onCode(errCode);
			} else {
				session = null;
				Message msg = Message.obtain(handler, R.id.ERROR_DISPLAY,
						errCode, 0);
				handler.sendMessage(msg);
			}
		}
	};

	/**
	 * Called for code 0, and its argument is unused. It starts a new session only if the dialog is
	 * still recognizing, otherwise it shows the retry prompt.
	 */
	final void onCode(int audioDataLength) {
		retries++;
		if (state == STATE_RECOGNIZING) {
			startSession();
		} else {
			view.showRetryPrompt();
		}
	}

	final void autoDisplayResult(List<List<String>> results) {
		if (this.listener != null) {
			listener.onResults(results);
		}
		state = STATE_IDLE;
		dismiss();
	}

	final void pauseSession() {
		// Suspending only stops recording; focus regain later starts a new session through
		// scheduleStart.
		state = STATE_SUSPENDED;
		if (session != null) {
			session.stopRecognize();
		}
	}

	/**
	 * Unlike cancelSession, keeps the dialog open and the session: recording stops, and what was
	 * said so far still comes as results.
	 */
	final void stopSession() {
		state = STATE_IDLE;
		view.showRetryPrompt();
		if (session != null) {
			session.cancel();
		}
	}

	final void cancelSession() {
		// Cancel releases and drops the session and closes the dialog if it is shown.
		state = STATE_IDLE;
		audioBuffer.reset();
		if (session != null) {
			session.release();
			session = null;
		}
		if (isShowing())
			dismiss();
	}

	final void scheduleStart() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				startSession();
			}
		}, 500);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(view);
		// The first listener cancels. The second submits while recording or suspended and retries
		// otherwise, going through the handler so it runs in message order.
		view.setButtonListeners(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancelSession();
			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (state == STATE_RECOGNIZING || state == STATE_SUSPENDED)
					handler.sendMessage(Message.obtain(handler, R.id.SUBMIT));
				else
					handler.sendMessage(Message.obtain(handler, R.id.RETRY));
			}
		});
	}

	@Override
	protected void onStop() {
		// Stopping the dialog stops the session but keeps the reference.
		if (session != null) {
			session.cancel();
		}
		super.onStop();
	}

	public RecognizerDialog(Context context, String appId, String accessKey,
			boolean autoStop, boolean continuous) {
		super(context);
		this.appId = appId;
		this.accessKey = accessKey;
		this.context = context;
		this.autoStop = autoStop;
		this.continuous = continuous;
		// The layout gets the dialog's handler and passes it on to its wave view.
		view = new RecognizerLayout(context, handler);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
	}

	public void setAccessKey(String key) {
		this.accessKey = key;
	}

	public void setAppId(String id) {
		this.appId = id;
	}

	public void setAutoStop(boolean stop) {
		this.autoStop = stop;
	}

	public void setContinuous(boolean cont) {
		this.continuous = cont;
	}

	public void setlistener(RecognizerListener listener) {
		this.listener = listener;
	}

	@Override
	public void show() {
		super.show();
		int width = ((WindowManager) context.getSystemService(context.WINDOW_SERVICE))
				.getDefaultDisplay().getWidth();
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// The width is 80% of the display width, capped at 200 dp converted to pixels.
		lp.width = (int) (width * 0.8) > DisplayUtils.dpToPx(context, 200) ? DisplayUtils
				.dpToPx(context, 200) : (int) (width * 0.8);
		getWindow().setAttributes(lp);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		// Each show starts a new session.
		startSession();
	}
}
