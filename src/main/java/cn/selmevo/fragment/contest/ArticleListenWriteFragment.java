/*
 * Runs a timed dictation exercise over an article. Each topic's answer is split on spaces into
 * shuffled word tiles, and the learner rebuilds the sentence by tapping tiles, using indent and
 * line-break buttons, a backspace, and a movable insertion point inside the answer text. loadDatas
 * fetches the topics and either restores progress from a per-paper preference cache or starts
 * fresh, and wordHandler then fills the tile grid. Each tap goes through refreshInputText, and
 * once every tile is hidden the built string is checked against the answer; a correct sentence is
 * committed, cached and submitted, and the next topic's tiles follow until the last topic stops
 * the elapsed-time counter. A separate MediaPlayer plays the article's listening track with a seek
 * bar, and EventBus messages open an online word lookup or play a word's audio.
 */
package cn.selmevo.fragment.contest;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.selmevo.R;
import cn.selmevo.adapter.WordListAdapter;
import cn.selmevo.base.BaseFragment;
import cn.selmevo.enums.EventCodeEnum;
import cn.selmevo.extra.WordSearchExplorerFragment;
import cn.selmevo.manager.PreferenceManager;
import cn.selmevo.model.ResponseCommon;
import cn.selmevo.model.cache.ArticlePaperCache;
import cn.selmevo.model.event.PaperMessage;
import cn.selmevo.model.topic.ArticleTopicModel;
import cn.selmevo.model.topic.ListeningResultModel;
import cn.selmevo.model.topic.PaperInput;
import cn.selmevo.model.topic.TopicModel;
import cn.selmevo.model.topic.TopicRecordIdResultModel;
import cn.selmevo.model.topic.WordInfoModel;
import cn.selmevo.model.topic.WordSearchResultModel;
import cn.selmevo.rpc.helper.BaseObserver;
import cn.selmevo.rpc.helper.RxSchedulers;
import cn.selmevo.rpc.util.HeaderUtil;
import cn.selmevo.rpc.util.HttpClient;
import cn.selmevo.rpc.util.RxLifecycleUtils;
import cn.selmevo.rpc.util.StringUtil;
import cn.selmevo.widget.BottomTopicAnswerSheetBuilder;
import cn.selmevo.widget.WordSearchDialogBuilder;
import cn.selmevo.widget.media.IjkVideoView;

import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ArticleListenWriteFragment extends BaseFragment {

  private String inputText = "";
  private static final Integer WORD_HANDLER_MSG = 1;
  private static final Integer SUBMIT_HANDLER_MSG = 2;
  private static final String TIME_FORMAT = "%02d";
  private static final String COLON = ":";
  /**
   * Filled by loadDatas; currentIndex points into it, and the tap, help and restore paths all read
   * the entry at that index.
   */
  private List<TopicModel> topicList = new ArrayList<>();
  private Map<String, String> headerMap = null;
  private MediaPlayer listeningPlayer;
  private Handler handler;
  private int mCurrentDialogStyle = com.qmuiteam.qmui.R.style.QMUI_Dialog;
  private CountDownTimer countDownTimer;
  /**
   * Elapsed seconds of the current round, incremented once per timer tick and saved into and
   * restored from the paper cache; being static, its value is shared by every instance of this
   * fragment in the process.
   */
  private static long countNum = 0L;
  private Integer finishNum = 0;
  private WordListAdapter wordListAdapter;
  /**
   * Committed text pieces, starting with one four-space indent; each correct sentence appends its
   * pieces here, and only the last piece is rendered as a clickable span.
   */
  private List<String> inputList = new ArrayList<>();
  private Integer articleId;
  private String articleName;
  private Integer contestId;
  private Integer articleType;
  /**
   * Total character length of inputList, kept in step with it so the text cursor can be placed
   * after the committed text; it starts at 4 for the initial indent.
   */
  private Integer inputWholeLength = 0;
  /**
   * Pieces of the sentence being built, in display order: tapped words with a trailing space, plus
   * any indent or line-break pieces.
   */
  private List<String> currentInput = new ArrayList<>();
  /**
   * Insertion point into currentInput, from 0 to its size; new pieces go in at this slot and
   * backspace removes the piece just before it.
   */
  private int currentInputIndex = 0;
  /**
   * Parallel to currentInput: the tile position for each piece, or null for indent and line-break
   * pieces, so backspace can show the matching tile again.
   */
  private List<Integer> adapterIndexList = new ArrayList<>();
  private Integer paperId;
  private int currentIndex;
  /**
   * Record id of the current attempt, taken from the paper cache or the start request in
   * startDoPaper; null until one of them supplies it.
   */
  private Integer recordId;
  /**
   * True while a start request is in flight; tile taps are ignored meanwhile, and doFinally clears
   * it on success or error.
   */
  private boolean startingPaper = false;
  /**
   * Kept so the focus listener can detach the previous layout listener before adding a new one,
   * leaving at most one attached.
   */
  private ViewTreeObserver.OnGlobalLayoutListener answerLayoutListener;

  @BindView(R.id.topbar)
  QMUITopBarLayout mTopBar;

  @BindView(R.id.timer)
  TextView timer;

  @BindView(R.id.finishText)
  TextView finishText;

  @BindView(R.id.lastTime)
  TextView lastTime;

  @BindView(R.id.word_player)
  IjkVideoView wordIJKPlayer;

  @BindView(R.id.word_place)
  RecyclerView wordPlace;

  @BindView(R.id.four_space_button)
  Button fourSpaceButton;

  @BindView(R.id.wrap_space_button)
  Button wrapButton;

  @BindView(R.id.answer_space)
  LinearLayout answerSpace;

  @BindView(R.id.topic_space)
  LinearLayout topicSpace;

  @BindView(R.id.answer_text)
  EditText answerText;

  @BindView(R.id.topic_text)
  TextView topicText;

  @BindView(R.id.listen_line)
  LinearLayout listenLine;

  @BindView(R.id.seekbar_listen)
  SeekBar listenSeekBar;

  @BindView(R.id.play_listen)
  Button listenPlayButton;

  @BindView(R.id.pause_listen)
  Button listenPauseButton;

  @BindView(R.id.backspace_word_button)
  Button backspaceWordButton;

  @BindView(R.id.help_button)
  Button helpButton;

  @BindView(R.id.answer_scroll)
  ScrollView answerScroll;

  @Override
  protected View onCreateView() {
    View root = LayoutInflater.from(getActivity())
        .inflate(R.layout.fragment_article_listen_write, null);
    ButterKnife.bind(this, root);
    // Reads the values newInstance stores; ids are read with getInt, so a missing key yields 0.
    this.articleId = getArguments().getInt("articleId");
    this.articleName = getArguments().getString("articleName");
    this.contestId = getArguments().getInt("contestId");
    this.articleType = getArguments().getInt("articleType");
    // The player and handler are created once here and released on back or destroy; the handler is
    // bound to the looper of the thread running onCreateView and drives the seek-bar updates.
    this.listeningPlayer = new MediaPlayer();
    this.handler = new Handler();
    initTopBar();
    // EventBus throws if the same subscriber is registered twice, hence the check.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
    return root;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // The timer is stopped and seek-bar updates removed before the player is released, so no
    // queued update reads the released player.
    stopTimer();
    if (wordIJKPlayer != null) {
      wordIJKPlayer.release(true);
    }
    if (handler != null) {
      handler.removeCallbacks(updateSeekBar);
    }
    if (listeningPlayer != null) {
      listeningPlayer.release();
    }
    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this);
    }
  }

  public static ArticleListenWriteFragment newInstance(Integer articleId, Integer articleType,
      String articleName, Integer contestId) {
    ArticleListenWriteFragment fragment = new ArticleListenWriteFragment();
    Bundle bundle = new Bundle();
    // putInt unboxes its Integer arguments, so passing null for an id or the type throws a
    // NullPointerException here.
    bundle.putInt("articleId", articleId);
    bundle.putInt("articleType", articleType);
    bundle.putString("articleName", articleName);
    bundle.putInt("contestId", contestId);
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  protected void onViewCreated(View view) {
    super.onViewCreated(view);
    // Headers are built before loadDatas and loadListening, which pass them with every request.
    headerMap = HeaderUtil.generateHeaders(getContext());
    loadDatas();
    // Play starts playback through startSeekBar only when the player is not already playing; the
    // buttons swap either way so only one of play and pause is visible.
    listenPlayButton.setOnClickListener(button -> {
      if (!listeningPlayer.isPlaying()) {
        handler.post(startSeekBar);
      }
      this.listenPauseButton.setVisibility(View.VISIBLE);
      this.listenPlayButton.setVisibility(View.GONE);
    });

    listenPauseButton.setOnClickListener(button -> {
      if (this.listeningPlayer != null && this.listeningPlayer.isPlaying()) {
        this.listeningPlayer.pause();
      }
      this.listenPauseButton.setVisibility(View.GONE);
      this.listenPlayButton.setVisibility(View.VISIBLE);
    });

    listenSeekBar.setOnSeekBarChangeListener(seekbarListener);

    loadListening();
    wordPlace.setHasFixedSize(true);
    // The answer starts with a four-space indent, counted into inputWholeLength so cursor
    // placement includes it.
    inputList.add("    ");
    inputWholeLength += inputList.get(0).length();
    // Tiles are laid out four per row, growing vertically.
    StaggeredGridLayoutManager
        staggeredGridLayoutManager = new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL);
    wordPlace.setLayoutManager(staggeredGridLayoutManager);
    wordPlace.setItemAnimator(new DefaultItemAnimator());
    wordListAdapter = new WordListAdapter();
    wordListAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps wait for a pending paper start, so no topic is sent before its record id.
        if (wordListAdapter.checkHidden(position) || startingPaper) {
          return;
        }
        // Hides the tapped tile, passing the number of word pieces before the cursor so the
        // adapter can place the word at the insertion point in its hidden order.
        wordListAdapter.hiddenItem(position, getRealWordIndex());
        // The first tap of a round with no record id starts the paper; with a cached attempt the
        // id is set at once, otherwise it arrives later from the request.
        if (recordId == null) {
          startDoPaper(paperId, contestId);
        }
        // userInput is the hidden tiles as joined by the adapter, which is what gets checked and
        // submitted; selectText is the tapped word alone.
        String userInput = wordListAdapter.getHiddenString();
        String selectText = wordListAdapter.getItem(position);
        if (wordListAdapter.getHiddenItems().size() == wordListAdapter.getItemCount()) {
          final TopicModel topicModel = topicList.get(currentIndex);
          boolean isRight = judgeUserInput(userInput, topicModel.getTopicAnswer());
          // A wrong order still inserts the last word without committing it, so the learner can
          // backspace and tap again; the tip closes after 1.5 seconds and the method returns
          // before the scroll below.
          if (!isRight) {
            QMUITipDialog tipDialog = new QMUITipDialog.Builder(getContext())
                .setTipWord("选择错误，请退格后重新选词")
                .create();
            tipDialog.show();
            refreshInputText(selectText + " ", position, false);
            topicText.postDelayed(new Runnable() {
              @Override
              public void run() {
                tipDialog.dismiss();
              }
            }, 1500);
            return;
          }
          // Committing first moves currentInput into inputList, so the cache written inside
          // submitTopic holds the finished sentence together with the index of the topic just
          // answered.
          refreshInputText(selectText + " ", position, true);
          PaperInput paperInput = new PaperInput();
          paperInput.setUseAnswer(false);
          paperInput.setTopicId(topicModel.getId());
          paperInput.setUserInput(userInput);
          paperInput.setRightFlag(true);
          submitTopic(recordId, paperInput);
          // Advancing after submitTopic means the cache records the answered topic with all its
          // tiles hidden, which loadDatas detects on restore to move past it.
          ++currentIndex;
          // After the last topic the cache entry saved just above is removed, so the next load
          // starts fresh; the finish count rises by one and the timer stops.
          if (currentIndex >= topicList.size()) {
            QMUITipDialog tipDialog = new QMUITipDialog.Builder(getContext())
                .setTipWord("恭喜你，完成本篇课文默写！")
                .create();
            tipDialog.show();
            PreferenceManager.getInstance(getContext())
                .removeTopicCache(String.valueOf(paperId));
            topicText.postDelayed(new Runnable() {
              @Override
              public void run() {
                tipDialog.dismiss();
              }
            }, 1500);
            finishNum += 1;
            finishText.setText("完成次数：" + String.valueOf(finishNum));
            stopTimer();
            return;
          }
          // Otherwise the next topic's answer goes to wordHandler, which replaces the tiles.
          TopicModel finTopic = topicList.get(currentIndex);
          Message wordMessage = new Message();
          wordMessage.what = WORD_HANDLER_MSG;
          wordMessage.obj = finTopic.getTopicAnswer();
          wordHandler.sendMessage(wordMessage);
        } else {
          // Not every tile is hidden yet: insert the word at the cursor without committing.
          refreshInputText(selectText + " ", position, false);
        }
        // Posted so the scroll runs after the new text is laid out, keeping the latest input in
        // view.
        answerScroll.post(new Runnable() {
          @Override
          public void run() {
            answerScroll.fullScroll(ScrollView.FOCUS_DOWN);
          }
        });
      }
    });
    wordPlace.setAdapter(wordListAdapter);
    backspaceWordButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Nothing to remove when the cursor sits at the start of currentInput.
        if (currentInputIndex < 1) {
          return;
        }
        // Removes the piece before the cursor and shows its tile again from the stored position;
        // both lists shrink at the same index so they stay aligned.
        final int index = currentInputIndex - 1;
        Integer showItemIndex = adapterIndexList.get(index);
        wordListAdapter.showItemByIndex(showItemIndex);
        currentInput.remove(index);
        adapterIndexList.remove(index);
        currentInputIndex -= 1;
        refreshInputText();
      }
    });
    helpButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Shows the current topic's answer in a bottom sheet; after the last topic there is no
        // current topic, so it returns.
        if (currentIndex >= topicList.size()) return;
        BottomTopicAnswerSheetBuilder builder = new BottomTopicAnswerSheetBuilder(getContext());
        final TopicModel topicModel = topicList.get(currentIndex);
        builder.setContent(topicModel.getTopicAnswer(), null);
        builder.build().show();
      }
    });
    fourSpaceButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Inserts a four-space piece at the cursor with no tile position; backspace removes it
        // like a word, and getRealWordIndex skips it because it is blank.
        refreshInputText("    ", null, false);
      }
    });
    wrapButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Inserts a line break followed by a four-space indent as one piece.
        refreshInputText("\n    ", null, false);
      }
    });
    answerText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View view, boolean b) {
        // Focus alone must not raise the keyboard; the layout listener added below also hides it
        // on every layout pass.
        answerText.setShowSoftInputOnFocus(false);
        // Each focus change replaces the listener rather than stacking another one.
        if (answerLayoutListener != null) {
          answerText.getViewTreeObserver().removeOnGlobalLayoutListener(answerLayoutListener);
        }
        answerLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
          @Override
          public void onGlobalLayout() {
            if (ArticleListenWriteFragment.this.getContext() == null) {
              return;
            }
            // Input comes from the word buttons, so keep the soft keyboard hidden
            InputMethodManager imm = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(answerText.getWindowToken(), 0);
            // Places the text cursor at the insertion point: committed length plus the pieces
            // before currentInputIndex. Example: inputWholeLength 14, currentInput ["I ", "am "]
            // and cursor 1 give selection 16.
            int length = 0;
            for (int i = 0; i < currentInputIndex; i++) {
              String inputText = currentInput.get(i);
              length += inputText.length();
            }
            answerText.setSelection(inputWholeLength + length);
          }
        };
        answerText.getViewTreeObserver().addOnGlobalLayoutListener(answerLayoutListener);
      }
    });
  }

  private void loadListening() {
    // Fetches the article's listening entries; with none, the listening row is hidden.
    HttpClient.getTopicService()
        .getArticleListening(headerMap, articleId)
        .compose(RxSchedulers.compose())
        .as(RxLifecycleUtils.bindLifecycle(this))
        .subscribe(new BaseObserver<ListeningResultModel>(getContext()) {

          @Override
          protected void onHandleSuccess(ListeningResultModel listeningResultModel) {
            if (listeningResultModel.getListeningList() == null || listeningResultModel.getListeningList()
                .isEmpty()) {
              listenLine.setVisibility(View.GONE);
              return;
            }
            // A playing track is paused and the buttons reset before the player is reset for the
            // new source.
            if (listeningPlayer != null && listeningPlayer.isPlaying()) {
              listeningPlayer.pause();
              listenPauseButton.setVisibility(View.GONE);
              listenPlayButton.setVisibility(View.VISIBLE);
            }
            try {
              // Only the first listening entry is used. The row stays hidden until the track is
              // prepared, and a failure keeps it hidden.
              listenLine.setVisibility(View.GONE);
              listeningPlayer.reset();
              listeningPlayer.setOnPreparedListener(mp -> {
                listenLine.setVisibility(View.VISIBLE);
                listenSeekBar.setMax(mp.getDuration());
                listenSeekBar.setProgress(mp.getCurrentPosition());
                handler.postDelayed(updateSeekBar, 1000);
              });
              // Returning true marks the error as handled, so MediaPlayer does not go on to call a
              // completion listener.
              listeningPlayer.setOnErrorListener((mp, what, extra) -> {
                listenLine.setVisibility(View.GONE);
                handler.removeCallbacks(updateSeekBar);
                return true;
              });
              listeningPlayer.setDataSource(listeningResultModel.getListeningList().get(0).getStorageLocation());
              // prepareAsync returns at once, and the row becomes visible only from the prepared
              // callback.
              listeningPlayer.prepareAsync();
            } catch (Exception e) {
              e.printStackTrace();
              listenLine.setVisibility(View.GONE);
            }
          }
        });
  }

  private SeekBar.OnSeekBarChangeListener seekbarListener = new SeekBar.OnSeekBarChangeListener() {

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
      // Seeks only when the thumb is released, so dragging does not issue a seek for every
      // progress change.
      listeningPlayer.seekTo(listenSeekBar.getProgress());
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }
  };

  /**
   * Reposts itself every second until removed in onBackPressed or onDestroy.
   */
  Runnable updateSeekBar = new Runnable() {
    public void run() {
      // Progress and the max set on prepare are both in milliseconds from the player.
      listenSeekBar.setProgress(listeningPlayer.getCurrentPosition());
      handler.postDelayed(this, 1000);
    }
  };

  Runnable startSeekBar = new Runnable() {
    // Posted by the play button: starts playback, then begins the once-a-second progress updates.
    public void run() {
      listeningPlayer.start();
      handler.post(updateSeekBar);
    }
  };

  /**
   * Builds a two-hour countdown ticking every second only when none exists; the remaining time is
   * ignored, and each tick adds one to countNum and shows it as minutes and seconds.
   */
  private void startTimer(long timeText) {
    if (countDownTimer == null) {
      countDownTimer = new CountDownTimer(2 * 60 * 60 * 1000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
          countNum++;
          String timeText = getTotalTimeStr(countNum);
          timer.setText(timeText);
        }

        @Override
        public void onFinish() {
        }
      };
    }
    countDownTimer.start();
  }

  /**
   * Cancels and nulls the timer, so the next startTimer builds a new one.
   */
  private void stopTimer() {
    if (countDownTimer != null) {
      countDownTimer.cancel();
      countDownTimer = null;
    }
  }

  /**
   * Counts word pieces before the cursor, skipping pieces that are blank after trim, such as
   * indents and line breaks. Example: currentInput ["The ", "    ", "cat "] with cursor 3 gives 2.
   */
  private int getRealWordIndex() {
    int lastCount = 0;
    for (int i = 0; i < currentInputIndex; i++) {
      String s = currentInput.get(i);
      boolean empty = StringUtil.isEmpty(s.trim());
      if (!empty) {
        ++lastCount;
      }
    }
    return lastCount;
  }

  /**
   * Inserts a piece at the cursor, or appends when the cursor is at the end, records adapterIndex
   * in the parallel list and moves the cursor past it. With isFinish, every current piece is added
   * to inputWholeLength and moved into inputList, and the cursor returns to 0.
   */
  private void refreshInputText(String inputRpc, Integer adapterIndex, boolean isFinish) {
    if (currentInputIndex >= 0 && currentInput.size() != currentInputIndex) {
      currentInput.add(currentInputIndex, inputRpc);
      adapterIndexList.add(currentInputIndex, adapterIndex);
    } else {
      currentInput.add(inputRpc);
      adapterIndexList.add(adapterIndex);
    }
    ++currentInputIndex;
    if (isFinish) {
      for (String s : currentInput) {
        inputWholeLength += s.length();
      }
      inputList.addAll(currentInput);
      currentInput.clear();
      adapterIndexList.clear();
      currentInputIndex = 0;
    }
    refreshInputText();
  }

  /**
   * Rebuilds the whole answer text from committed and current pieces; LinkMovementMethod is what
   * lets the spans' clicks fire.
   */
  private void refreshInputText() {
    StringBuilder stringBuilder = new StringBuilder();
    for (String s : inputList) {
      stringBuilder.append(s);
    }
    SpannableStringBuilder sp = new SpannableStringBuilder();
    SpannableStringBuilder finSp = generateFinishTextSp();
    sp.append(finSp);
    SpannableStringBuilder ing = generateCurrentInputSp();
    sp.append(ing);
    answerText.setText(sp);
    answerText.setMovementMethod(LinkMovementMethod.getInstance());
  }

  /**
   * Committed pieces are appended as plain text except the last, whose clickable span moves the
   * insertion point to the start of currentInput; the span keeps a fixed color and no underline.
   */
  public SpannableStringBuilder generateFinishTextSp() {
    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
    for (int i = 0; i < inputList.size(); i++) {
      String s = inputList.get(i);
      if (i == inputList.size() - 1) {
        SpannableString upFin = new SpannableString(s);
        ClickableSpan clickFin = new ClickableSpan() {

          @Override
          public void onClick(View view) {
            currentInputIndex = 0;
          }

          @Override
          public void updateDrawState(TextPaint paint) {
            super.updateDrawState(paint);
            paint.setColor(Color.parseColor("#49505A"));
            paint.setUnderlineText(false);
          }
        };

        upFin.setSpan(clickFin, 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.append(upFin);
      } else {
        spannableStringBuilder.append(s);
      }
    }
    return spannableStringBuilder;
  }

  /**
   * Looks up a word and shows its entry in a dialog; when no definition comes back, a fallback
   * message is shown with the result's URL.
   */
  public void createWordDialog(String wordText) {
    Observable<WordSearchResultModel> observable = HttpClient.getTopicService()
        .searchWord(headerMap, wordText)
        .compose(RxSchedulers.compose());
    observable.as(RxLifecycleUtils.bindLifecycle(this))
        .subscribe((wordSearchResultModel) -> {
          WordInfoModel word = wordSearchResultModel.getWord();
          this.getActivity().runOnUiThread(() -> {
            WordSearchDialogBuilder wordSearchMessageDialog = new WordSearchDialogBuilder(
                this.getContext());
            if (word == null) {
              wordSearchMessageDialog.setMessage(wordText, "暂无该词释义，请使用其他方式查询",
                  wordSearchResultModel.getUrl());
            } else {
              wordSearchMessageDialog.setMessage(word, wordSearchResultModel.getUrl());
            }
            wordSearchMessageDialog.create(mCurrentDialogStyle).show();
          });
        });
  }

  /**
   * Every current piece gets a clickable span; tapping piece i sets the cursor to i + 1, so the
   * next word goes in right after it.
   */
  public SpannableStringBuilder generateCurrentInputSp() {
    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
    for (int i = 0; i < currentInput.size(); i++) {
      String s = currentInput.get(i);
      int length = s.length();
      SpannableString iterSp = new SpannableString(s);
      final int finalI = i;
      ClickableSpan clickSp = new ClickableSpan() {
        @Override
        public void onClick(View view) {
          currentInputIndex = finalI + 1;
        }

        @Override
        public void updateDrawState(TextPaint paint) {
          super.updateDrawState(paint);
          paint.setColor(Color.parseColor("#49505A"));
          paint.setUnderlineText(false);
        }
      };
      iterSp.setSpan(clickSp, 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      spannableStringBuilder.append(iterSp);
    }
    return spannableStringBuilder;
  }

  /**
   * A cached attempt supplies the record id at once with no request; otherwise a start request is
   * sent and startingPaper blocks taps until it finishes.
   */
  private void startDoPaper(Integer paperId, Integer contestId) {
    Integer currentUserId = PreferenceManager
        .getInstance(getContext()).getCurrentUserId();
    ArticlePaperCache paperCache = PreferenceManager
        .getInstance(getContext()).getArticlePaperCache(String.valueOf(paperId));
    if (paperCache != null) {
      this.recordId = paperCache.getPaperRecordId();
      return;
    }
    startingPaper = true;
    Observable<TopicRecordIdResultModel> observable = HttpClient.getTopicService()
        .startPaper(headerMap, paperId, currentUserId, contestId)
        .compose(RxSchedulers.compose())
        .doFinally(() -> startingPaper = false);
    observable.as(RxLifecycleUtils.bindLifecycle(this))
        .subscribe(new BaseObserver<TopicRecordIdResultModel>(getContext()) {
          @Override
          protected void onHandleSuccess(
              TopicRecordIdResultModel paperHeader) {
            getActivity().runOnUiThread(() -> {
              recordId = paperHeader.getId();
            });
          }
        });
  }

  /**
   * Null or empty input is never correct. All whitespace is stripped from both strings before a
   * case-insensitive compare, so indents and line breaks don't matter. Example: "The  cat" and
   * "the cat" both become "thecat", giving true.
   */
  private boolean judgeUserInput(String userInput, String topicAnswer) {
    if (userInput == null || "".equals(userInput)) {
      return false;
    }
    userInput = userInput.replaceAll("\\s*", "");
    topicAnswer = topicAnswer.replaceAll("\\s*", "");
    boolean equalsIgnoreCase = userInput.equalsIgnoreCase(topicAnswer);
    return equalsIgnoreCase;

  }

  private void initTopBar() {
    mTopBar.addLeftBackImageButton()
        .setOnClickListener(v -> {
          popBackStack();
        });
    mTopBar.setTitle(getArguments().getString("articleName"));
  }

  /**
   * Progress is saved to the preference cache under the paper id before the answer is sent, so a
   * restart can resume from it; the server's reply is not read here.
   */
  private void submitTopic(Integer recordId, PaperInput paperInput) {
    ArticlePaperCache paperCache = new ArticlePaperCache();
    paperCache.setCountNum(countNum);
    paperCache.setPaperId(paperId);
    paperCache.setPaperRecordId(recordId);
    paperCache.setInputList(inputList);
    paperCache.setCurrentIndex(currentIndex);
    paperCache.setHiddenItemsPos(wordListAdapter.getHiddenPos());
    paperCache.setHiddenItemsPosSet(wordListAdapter.getHiddenSet());
    paperCache.setWordList(wordListAdapter.getItems());
    PreferenceManager.getInstance(getContext()).saveArticlePaperCache(String.valueOf(paperId),
        paperCache);
    Integer currentUserId = PreferenceManager
        .getInstance(getContext()).getCurrentUserId();
    Observable<ResponseCommon> observable = HttpClient.getTopicService()
        .submiArticleTopic(headerMap, paperId, currentUserId, paperInput.getTopicId(),
            paperInput.getDtlId(), paperInput.getUserInput(), paperInput.getRightFlag(), recordId,
            countNum)
        .compose(RxSchedulers.compose());
    observable.as(RxLifecycleUtils.bindLifecycle(this))
        .subscribe(new BaseObserver<ResponseCommon>(getContext()) {
          @Override
          protected void onHandleSuccess(
              ResponseCommon responseCommon) {
          }
        });
  }

  /**
   * Loads the article's topics, then shows the translation, finish text and last used time before
   * restoring cached progress or starting fresh.
   */
  private void loadDatas() {
    Integer currentUserId = PreferenceManager
        .getInstance(getContext()).getCurrentUserId();
    Observable<ArticleTopicModel> observable = HttpClient.getContestService()
        .loadArticleWriteTopic(headerMap, currentUserId, articleId)
        .compose(RxSchedulers.compose());
    observable
        .as(RxLifecycleUtils.bindLifecycle(this))
        .subscribe(new BaseObserver<ArticleTopicModel>(getContext()) {
          @Override
          protected void onHandleSuccess(
              ArticleTopicModel topicModel) {
            getActivity().runOnUiThread(() -> {
              topicList = topicModel.getTopicList();
              topicText.setText(topicModel.getTranslation());
              finishText.setText(topicModel.getFinishText());
              paperId = topicModel.getPaperId();
              finishNum = topicModel.getFinishNum();
              lastTime.setText("");
              Long lastUse = topicModel.getLastUseTime();
              // The last used time is formatted as minutes and seconds, like the timer.
              if (null != lastUse) {
                String lastUseTimeStr = getTotalTimeStr(lastUse);
                lastTime.setText(lastUseTimeStr);
              }
              ArticlePaperCache paperCache = PreferenceManager.getInstance(getContext())
                  .getArticlePaperCache(String.valueOf(paperId));
              if (paperCache != null) {
                // Restoring takes currentIndex, the committed pieces and the elapsed count from
                // the cache, recomputes inputWholeLength from the pieces and resumes the timer.
                currentIndex = paperCache.getCurrentIndex();
                inputList = paperCache.getInputList();
                int length = 0;
                StringBuilder stringBuilder = new StringBuilder();
                for (String s : inputList) {
                  stringBuilder.append(s);
                  length += s.length();
                }
                String str = stringBuilder.toString();
                answerText.setText(str);
                inputWholeLength = length;
                refreshInputText();
                countNum = paperCache.getCountNum();
                String timeText = getTotalTimeStr(countNum);
                timer.setText(timeText);
                startTimer(countNum);
                String finTopicAnswerSplit = topicList.get(currentIndex).getTopicAnswer();
                String[] finTrueSpilit = finTopicAnswerSplit.split(" ");
                List<Integer> hiddenItemsPos = paperCache.getHiddenItemsPos();
                // No hidden tiles were cached, so the current topic's tiles are shown anew.
                if (hiddenItemsPos == null || hiddenItemsPos.size() == 0) {
                  Message wordMessage = new Message();
                  wordMessage.what = WORD_HANDLER_MSG;
                  wordMessage.obj = topicList.get(currentIndex).getTopicAnswer();
                  wordHandler.sendMessage(wordMessage);
                  return;
                }
                // The cached topic was fully answered, so move on to the next one
                if (finTrueSpilit.length == hiddenItemsPos.size()) {
                  ++currentIndex;
                  Message wordMessage = new Message();
                  wordMessage.what = WORD_HANDLER_MSG;
                  wordMessage.obj = topicList.get(currentIndex).getTopicAnswer();
                  wordHandler.sendMessage(wordMessage);
                  return;
                }
              } else {
                // Without a cache the count starts from zero and the tiles for the topic at
                // currentIndex are shown.
                countNum = 0L;
                timer.setText("00:00");
                startTimer(countNum);
                Message wordMessage = new Message();
                wordMessage.what = WORD_HANDLER_MSG;
                wordMessage.obj = topicList.get(currentIndex).getTopicAnswer();
                wordHandler.sendMessage(wordMessage);
              }
            });
          }
        });
  }

  /**
   * Formats a count of seconds as two-digit minutes and seconds; hours are dropped by the % 3600.
   * Example: 3725 gives 125, so "02:05".
   */
  private static String getTotalTimeStr(Long timeNum) {
    Long mins = timeNum % 3600 / 60;
    Long second = (timeNum % 3600) % 60;
    String minStr = String.format(TIME_FORMAT, mins);
    String secondStr = String.format(TIME_FORMAT, second);
    String timeText = minStr + COLON + secondStr;
    return timeText;
  }

  /**
   * Uses the no-argument Handler constructor, so it runs on the looper of the thread creating the
   * fragment. A WORD_HANDLER_MSG carries an answer, which is split on single spaces, shuffled into
   * new tiles, and followed by a focus request that hides the keyboard and places the cursor.
   */
  private Handler wordHandler = new Handler() {
    @Override
    public void handleMessage(Message message) {
      if (message.what == WORD_HANDLER_MSG) {
        String content = (String) message.obj;
        String[] wordArr = content.split(" ");
        List<String> wordList = new ArrayList<>();
        for (String word : wordArr) {
          wordList.add(word);
        }
        Collections.shuffle(wordList);
        wordListAdapter.setItems(wordList, null, null);
        answerText.requestFocus();
        return;
      }
    }
  };

  /**
   * Delivered on the main thread. A lookup message opens a web fragment with the word URI-encoded
   * into the query; a play message carries a media path that is set and started on the word
   * player's view thread.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onGetMessage(PaperMessage paperMessage) {
    Integer type = paperMessage.code;
    if (type.intValue() == EventCodeEnum.SEARCH_WORD_ONLINE.getCode()) {
      String wordText = paperMessage.message;
      String url = "http://m.youdao.com/dict?le=eng&q=" + Uri.encode(wordText);
      Bundle bundle = new Bundle();
      bundle.putString("EXTRA_URL", url);
      bundle.putString("EXTRA_TITLE", wordText);
      QMUIFragment webFragment = new WordSearchExplorerFragment();
      webFragment.setArguments(bundle);
      this.startFragment(webFragment);
      return;
    }
    if (type.intValue() == EventCodeEnum.SEARCH_WORD_PLAY.getCode()) {
      String wordInfo = paperMessage.message;
      wordIJKPlayer.post(() -> {
        wordIJKPlayer.setVideoPath(wordInfo);
        wordIJKPlayer.start();
      });
    }
  }

  @Override
  protected void onBackPressed() {
    // Leaving by back releases the word player, stops the timer and seek-bar updates, and stops
    // and releases the listening player.
    super.onBackPressed();
    wordIJKPlayer.release(true);
    stopTimer();
    handler.removeCallbacks(updateSeekBar);
    if (listeningPlayer.isPlaying()) {
      listeningPlayer.stop();
    }
    listeningPlayer.release();
  }
}
