/*
 * Drives a match-detail tab bar: a radio group with one button per entry of the tab map, where the
 * checked button decides which tab's content fills a separate frame. Each tab gets a web service
 * loader that fetches its data and a view loader that builds or refills a list from the match. A
 * button click runs the selected tab's web service on a background thread through the refresh
 * manager, then posts the view reload, frame redraw and refresh check to the handler. A manager
 * thread repeats that cycle at the tab's refresh interval. The loaders read the sport and match,
 * and notifyAllChanged reads the tab map and frame, so all of these must be set first.
 */
package com.valrerex.livefootball.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.valrerex.livefootball.R;
import com.valrerex.livefootball.RefreshManager;
import com.valrerex.livefootball.adapter.ItemEquipe;
import com.valrerex.livefootball.adapter.ListeCommentaireAdapter;
import com.valrerex.livefootball.adapter.ListeCompoAdapter;
import com.valrerex.livefootball.adapter.ListeCotesAdapter;
import com.valrerex.livefootball.adapter.ListePronosticAdapter;
import com.valrerex.livefootball.adapter.ListeStatsAdapter;
import com.valrerex.livefootball.adapter.ListeTempsFortsAdapter;
import com.valrerex.livefootball.adapter.MyExpandableListAdapter;
import com.valrerex.livefootball.adapter.MySimpleListAdapter;
import com.valrerex.livefootball.cache.Cache;
import com.valrerex.livefootball.comparator.ComparatorDetailsByTime;
import com.valrerex.livefootball.entities.Commentaire;
import com.valrerex.livefootball.entities.ConseilParis;
import com.valrerex.livefootball.entities.Cote;
import com.valrerex.livefootball.entities.Historique;
import com.valrerex.livefootball.entities.Match;
import com.valrerex.livefootball.entities.PronosticAvantMatch;
import com.valrerex.livefootball.entities.Sport;
import com.valrerex.livefootball.helper.Constants;
import com.valrerex.livefootball.services.WebServices;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Extending RadioGroup keeps at most one tab button checked at a time.
 */
public class OngletFicheMatchController extends RadioGroup
{

  /**
   * Key into liste of the tab currently shown; reset to 0 whenever the buttons are rebuilt.
   */
  private int selectedItem = 0;
  private Match match;
  /**
   * Tabs keyed by button position; set by setListe and read by every selection, load and redraw.
   */
  private HashMap<Integer, Onglet> liste;
  private int size;
  private Sport sport;
  private int buttonWidth;
  /**
   * Static and overwritten by defineDefaultValue for low, medium and high densities, so every
   * instance shares the last values set.
   */
  private static int DEFAUT_WIDTH = 650;
  private static int DEFAUT_HEIGHT = 65;
  /**
   * Frame that receives the selected tab's view, separate from the radio group holding the
   * buttons.
   */
  private FrameLayout view;
  private RefreshManager refreshManager;
  /**
   * Passed to each web service call: false for the first load after a click, true once
   * auto-refresh has started.
   */
  private boolean isRefresh;

  /**
   * Bound to the constructing thread's looper, so runnables posted from the executor thread run on
   * that thread, normally the UI thread.
   */
  private Handler handler = new Handler();
  private Context context;
  private Onglet pronoOnglet;
  private Onglet compoOnglet;
  private Onglet cotesOnglet;
  private Onglet resumeOnglet;
  private Onglet statsOnglet;
  private Onglet tempsFortOnglet;

  public OngletFicheMatchController(Context context)
  {
    super(context);
    this.context = context;
    // Field initializers for handler and run have already executed after super(), so the executor
    // thread wraps a non-null runnable.
    refreshManager = new RefreshManager(getRefreshOngletsThread(), new Thread(run));
  }
  public OngletFicheMatchController(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    this.context = context;
    refreshManager = new RefreshManager(getRefreshOngletsThread(), new Thread(run));
  }

  public RefreshManager getRefreshManager()
  {
    return refreshManager;
  }
  public void setRefreshManager(RefreshManager refreshManager)
  {
    this.refreshManager = refreshManager;
  }  
  
  public void initOnglet()
  {
    // All six tabs are created here, but which ones get buttons depends on the map given to
    // setListe.
    pronoOnglet = new Onglet(Constants.TypeOnglet.prono, context.getString(R.string.prono), 0);
    compoOnglet = new Onglet(Constants.TypeOnglet.compo, context.getString(R.string.compo), 1);
    cotesOnglet = new Onglet(Constants.TypeOnglet.cotes, context.getString(R.string.cotes), 2);
    statsOnglet = new Onglet(Constants.TypeOnglet.stats, context.getString(R.string.stats), 3);
    resumeOnglet = new Onglet(Constants.TypeOnglet.resume, context.getString(R.string.resume), 4);
    tempsFortOnglet = new Onglet(Constants.TypeOnglet.tempsFort, context.getString(R.string.temps_forts), 5);

    pronoOnglet.setWsLoader(new Onglet.WSLoader()
    {
      @Override
      public void callWS(boolean isRefresh)
      {
        // Runs on the executor thread, before this tab's view loader is posted to the handler.
        WebServices.getFicheMatchProno(Cache.cacheValreRex.idLangue, match, isRefresh, pronoOnglet, sport.id);
      }
    });
    
    pronoOnglet.setLoader(new Onglet.ViewLoader()
    {

      @Override
      public void loadData(Onglet onglet)
      {
        ExpandableListView pronoView;
        // The view and adapter are built only on the first load; later loads reuse the stored view
        // and just refill the adapter.
        if (onglet.getAdapter() == null)
        {
          pronoView = new ExpandableListView(context);
          int colors[] = new int[3];
          pronoView.setDivider(new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, colors));
          onglet.setAdapter(new ListePronosticAdapter(context, new ArrayList<>(), new ArrayList<>(), match));
          pronoView.setAdapter((MyExpandableListAdapter) onglet.getAdapter());
          pronoView.setGroupIndicator(getResources().getDrawable(R.drawable.vide));
          pronoView.setCacheColorHint(Color.TRANSPARENT);
          onglet.setView(pronoView);
        }
        else
        {
          pronoView = (ExpandableListView) onglet.getView();
          Log.d("FicheMatch", "Load from onglet Prono");
        }

        pronoView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener()
        {

          @Override
          public boolean onGroupClick(ExpandableListView parent, View clickedView, int groupPosition, long id)
          {
            // groups stay expanded
            return true;
          }
        });

        // Debut genereRefresh
        onglet.getAdapter().clear();

        // The advice group appears only when the match has non-empty conseil text, while the
        // pre-match forecast group is added on every load.
        if (match != null && match.getConseil() != null && !match.getConseil().equals(""))
          onglet.getAdapter().addItem(new ConseilParis());
        onglet.getAdapter().addItem(new PronosticAvantMatch());

        // Every group is expanded after each refill, and the click listener above stops the user
        // from collapsing them.
        if (((MyExpandableListAdapter) onglet.getAdapter()).getGroupCount() > 0)
          for (int j = 0; j < ((MyExpandableListAdapter) onglet.getAdapter()).getGroupCount(); j++)
            pronoView.expandGroup(j);

        ((MyExpandableListAdapter) onglet.getAdapter()).notifyDataSetChanged();

      }
    });
    statsOnglet.setLoader(new Onglet.ViewLoader()
    {

      @Override
      public void loadData(Onglet onglet)
      {
        ExpandableListView statsView;

        if (onglet.getAdapter() == null)
        {
          statsView = new ExpandableListView(context);
          int colors[] = new int[3];
          statsView.setDivider(new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, colors));
          // Reads match.getPub() with no null check on the first load, so the match must already
          // be set by then.
          onglet.setAdapter(new ListeStatsAdapter(sport.id, context, new ArrayList<>(), new ArrayList<>(), match.getPub()));
          statsView.setAdapter((MyExpandableListAdapter) onglet.getAdapter());
          statsView.setGroupIndicator(getResources().getDrawable(R.drawable.vide));
          statsView.setCacheColorHint(Color.TRANSPARENT);
          onglet.setView(statsView);
        }
        else
          statsView = (ExpandableListView) onglet.getView();

        statsView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener()
        {

          @Override
          public boolean onGroupClick(ExpandableListView parent, View clickedView, int groupPosition, long id)
          {
            // groups stay expanded
            return true;
          }
        });

        // Debut genereRefresh
        onglet.getAdapter().clear();

        // Both branches add form and history the same way; only the stats group itself depends on
        // getStats().isNull(). Example: valid stats, form for one team and three history entries
        // give 1 + 1 + 3 + 1 = 6 groups.
        if (match != null && match.getStats() != null)
        {
          if (!match.getStats().isNull())
          {
            onglet.getAdapter().addItem(match.getStats());
            if (match.getForme() != null && (match.getForme().getFormeEquipe1() != null || match.getForme().getFormeEquipe2() != null))
              onglet.getAdapter().addItem(match.getForme());
            if (match.getHistorique() != null)
            {
              for (Historique histo : match.getHistorique())
                onglet.getAdapter().addItem(histo);
              // A non-empty history list is closed by an empty Historique group; with no history
              // entries the form's pub flag is set instead.
              if (match.getHistorique().size() > 0)
              {
                onglet.getAdapter().addItem(new Historique());
              }
              else if (match.getForme() != null)
                match.getForme().setPubVisible(true);
            }
          }
          else
          {
            if (match.getForme() != null && (match.getForme().getFormeEquipe1() != null || match.getForme().getFormeEquipe2() != null))
              onglet.getAdapter().addItem(match.getForme());
            if (match.getHistorique() != null)
            {
              for (Historique histo : match.getHistorique())
                onglet.getAdapter().addItem(histo);
              if (match.getHistorique().size() > 0)
              {
                onglet.getAdapter().addItem(new Historique());
              }
              else if (match.getForme() != null)
                match.getForme().setPubVisible(true);
            }
          }
        }

        if (((MyExpandableListAdapter) onglet.getAdapter()).getGroupCount() > 0)
          for (int j = 0; j < ((MyExpandableListAdapter) onglet.getAdapter()).getGroupCount(); j++)
            statsView.expandGroup(j);
        ((MyExpandableListAdapter) onglet.getAdapter()).notifyDataSetChanged();
      }

    });
    statsOnglet.setWsLoader(new Onglet.WSLoader()
    {

      @Override
      public void callWS(boolean isRefresh)
      {
        WebServices.getFicheMatchStats(sport.id, Cache.cacheValreRex.idLangue, match, isRefresh, statsOnglet);
      }

    });

    cotesOnglet.setLoader(new Onglet.ViewLoader()
    {

      @Override
      public void loadData(Onglet onglet)
      {

        View root = LayoutInflater.from(context).inflate(R.layout.view_sous_onglet, null);
        // Unlike the other tabs, the stored view is the inflated sub-tab layout wrapping the list,
        // not the list itself.
        if (onglet.getAdapter() == null)
        {
          ListView view = new ListView(context);
          view.setDividerHeight(1);
          ListeCotesAdapter adapter = new ListeCotesAdapter(context, sport.id);
          view.setAdapter(adapter);
          view.setCacheColorHint(Color.TRANSPARENT);
          ((RelativeLayout) root.findViewById(R.id.root)).addView(view);
          onglet.setView(root);
          onglet.setAdapter(adapter);
        }

        onglet.getAdapter().clear();
        // Reads match with no null check, so the match must be set before this tab loads; the
        // adapter then receives the best odds for 1, N and 2.
        if (match.getListeCotes() != null)
        {
          for (Cote cote : match.getListeCotes())
            onglet.getAdapter().addItem(cote);
        }
        ((ListeCotesAdapter) onglet.getAdapter()).setMeilleurCotes(match.getMeilleurCote1(), match.getMeilleurCoteN(), match.getMeilleurCote2());
        ((ListeCotesAdapter) onglet.getAdapter()).notifyDataSetChanged();

      }
    });
    cotesOnglet.setWsLoader(new Onglet.WSLoader()
    {
      @Override
      public void callWS(boolean isRefresh)
      {
        WebServices.getFicheMatchCotes(Cache.cacheValreRex.idLangue, match, isRefresh, cotesOnglet, sport.id);
      }
    });

    resumeOnglet.setLoader(new Onglet.ViewLoader()
    {

      @Override
      public void loadData(Onglet onglet)
      {

        ListView view;
        // Same build-once pattern as the other list tabs, holding the match's Commentaire entries
        // in their given order.
        if (onglet.getAdapter() == null)
        {
          view = new ListView(context);
          view.setDivider(getResources().getDrawable(R.drawable.divider));
          view.setDividerHeight(1);
          MySimpleListAdapter<Commentaire> adapter = new ListeCommentaireAdapter(context, new ArrayList<Commentaire>());
          view.setAdapter(adapter);
          view.setCacheColorHint(Color.TRANSPARENT);
          onglet.setView(view);
          onglet.setAdapter(adapter);

        }
        else
        {
          view = (ListView) onglet.getView();
        }

        onglet.getAdapter().clear();
        if (match.getCommentaire() != null)
        {
          for (Commentaire comm : match.getCommentaire())
            onglet.getAdapter().addItem(comm);
        }
        ((MySimpleListAdapter) onglet.getAdapter()).notifyDataSetChanged();

      }
    });
    resumeOnglet.setWsLoader(new Onglet.WSLoader()
    {
      @Override
      public void callWS(boolean isRefresh)
      {
        WebServices.getFicheMatchResume(Cache.cacheValreRex.idLangue, match, isRefresh, resumeOnglet, sport.id);
      }
    });

    compoOnglet.setLoader(new Onglet.ViewLoader()
    {

      @Override
      public void loadData(Onglet onglet)
      {

        ListView view;
        // Rows are the match's ItemEquipe entries in their given order; a null list leaves the tab
        // empty after the clear.
        if (onglet.getAdapter() == null)
        {
          view = new ListView(context);
          int colors[] = new int[3];
          view.setDivider(new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, colors));
          view.setDividerHeight(1);
          MySimpleListAdapter<ItemEquipe> adapter = new ListeCompoAdapter(context, new ArrayList<ItemEquipe>());
          view.setAdapter(adapter);
          view.setCacheColorHint(Color.TRANSPARENT);
          onglet.setView(view);
          onglet.setAdapter(adapter);
        }
        else
        {
          view = (ListView) onglet.getView();
        }

        onglet.getAdapter().clear();
        if (match.getListeJoueurs() != null)
        {
          for (ItemEquipe joueur : match.getListeJoueurs())
            onglet.getAdapter().addItem(joueur);
        }
        ((MySimpleListAdapter) onglet.getAdapter()).notifyDataSetChanged();

      }
    });

    compoOnglet.setWsLoader(new Onglet.WSLoader()
    {
      @Override
      public void callWS(boolean isRefresh)
      {
        WebServices.getFicheMatchCompo(Cache.cacheValreRex.idLangue, match, isRefresh, compoOnglet, sport.id);
      }
    });

    tempsFortOnglet.setLoader(new Onglet.ViewLoader()
    {
      @Override
      public void loadData(Onglet onglet)
      {
        // This tab stores no adapter, so every load builds a new list and adapter and replaces the
        // tab's view.
        ListView view = new ListView(context);
        view.setDivider(getResources().getDrawable(R.drawable.divider));
        view.setDividerHeight(1);
        // Sorts the match's own detail list in place with ComparatorDetailsByTime; the list must
        // be non-null, since Collections.sort throws on null.
        Collections.sort(match.getListeDetails(), new ComparatorDetailsByTime());
        ListeTempsFortsAdapter adapter = new ListeTempsFortsAdapter(context, match.getListeDetails());
        view.setCacheColorHint(Color.TRANSPARENT);
        view.setAdapter(adapter);
        onglet.setView(view);

      }
    });

    tempsFortOnglet.setWsLoader(new Onglet.WSLoader()
    {
      @Override
      public void callWS(boolean isRefresh)
      {
        WebServices.getFicheMatchTpsForts(Cache.cacheValreRex.idLangue, match, isRefresh, tempsFortOnglet, sport.id);

      }
    });

  }

  
  
  // Calls the web service of the selected tab, then refreshes its view on the UI thread
  private Runnable run = new Runnable()
  {
    @Override
    public void run()
    {

      // Runs on the executor thread, where the web service call blocks; the null check skips the
      // call when the selected key has no tab.
      if (liste.get(selectedItem) != null)
        liste.get(selectedItem).callWS(isRefresh);
      // View work is posted to the handler because views may only be touched on the thread that
      // owns them; checkRefreshState runs last so it sees the tab's refresh time after the call.
      handler.post(new Runnable()
      {

        @Override
        public void run()
        {
          if (liste.get(selectedItem) != null)
            liste.get(selectedItem).loadData();
          drawCurrentView();
          checkRefreshState();
        }
      });
    };
  };

  public Match getMatch()
  {
    return match;
  }

  /**
   * Loaders read this field at load time, so a new match is used on the next load without
   * rebuilding the views.
   */
  public void setMatch(Match match)
  {
    this.match = match;
  }

  public FrameLayout getView()
  {
    return view;
  }

  public void setView(FrameLayout view)
  {
    this.view = view;
  }

  public HashMap<Integer, Onglet> getListe()
  {
    return liste;
  }

  /**
   * Returns null when the selected key has no tab in the map.
   */
  public Onglet getSelectedItem()
  {
    return liste.get(selectedItem);
  }

  public void setListe(HashMap<Integer, Onglet> liste)
  {
    this.liste = liste;
  }

  public int getSize()
  {
    return size;
  }

  public void setSize(int size)
  {
    this.size = size;
  }

  public Onglet getOngletFromId(int id)
  {
    // Maps a TypeOnglet constant to its tab; an unknown id, or any id before initOnglet has run,
    // gives null.
    return (id == Constants.TypeOnglet.prono) ? pronoOnglet
        : (id == Constants.TypeOnglet.stats) ? statsOnglet
            : (id == Constants.TypeOnglet.cotes) ? cotesOnglet
                : (id == Constants.TypeOnglet.compo) ? compoOnglet
                    : (id == Constants.TypeOnglet.tempsFort) ? tempsFortOnglet : (id == Constants.TypeOnglet.resume) ? resumeOnglet : null;
  }

  public void notifyAllChanged()
  {
    // Buttons are rebuilt only when their count differs from the map size; an equal count keeps
    // the current buttons and selection and only updates titles.
    if (getChildCount() != liste.size())
    {
      removeAllViews();
      selectedItem = 0;
      // Must run before the buttons are created, since each button reads buttonWidth and
      // DEFAUT_HEIGHT in its constructor.
      defineDefaultValue();

      for (HashMap.Entry<Integer, Onglet> entry : liste.entrySet())
      {
        // The map key becomes the button's index, which its click handler stores as selectedItem.
        MyRadioButton button = new MyRadioButton(context, entry.getValue(), this, entry.getKey());

        addView(button);
      }

      if (getChildAt(selectedItem) != null)
        check(getChildAt(selectedItem).getId());
    }

    // Map keys are used directly as child positions, so the keys are expected to run from 0 to
    // size - 1 in child order.
    for (Map.Entry<Integer, Onglet> entry : liste.entrySet())
    {
      ((MyRadioButton) getChildAt(entry.getKey())).setText(entry.getValue().getTitle());
    }

    // Re-applies the segment backgrounds to the current children before the frame is redrawn.
    onFinishInflate();
    drawCurrentView();

  }

  /**
   * Affiche une nouvelle vue ou la mise à jour de l'ancienne
   */
  private void drawCurrentView()
  {
    // The selected tab's view is detached before the frame is cleared. An empty map, a selected
    // index without a tab, or a tab without a view leave the frame empty.
    if (liste.get(selectedItem) != null)
      view.removeView(liste.get(selectedItem).getView());
    view.removeAllViews();
    if (liste != null && liste.size() > 0 && liste.get(selectedItem) != null && liste.get(selectedItem).getView() != null)
    {
      Log.i("SousOnglet", "selectedItem : " + liste.get(selectedItem).getTitle());
      view.addView(liste.get(selectedItem).getView());
    }
  }

  /**
   * Initialisation de la largeur et hauteur par defauts des boutons
   */
  private void defineDefaultValue()
  {
    DisplayMetrics metrics = context.getResources().getDisplayMetrics();

    // Densities other than the three listed keep whatever values the static fields already hold,
    // starting at 650 and 65.
    switch (metrics.densityDpi)
    {
      case DisplayMetrics.DENSITY_LOW:
        DEFAUT_WIDTH = 230;
        DEFAUT_HEIGHT = 20;
        break;
      case DisplayMetrics.DENSITY_MEDIUM:
        DEFAUT_WIDTH = 310;
        DEFAUT_HEIGHT = 30;
        break;
      case DisplayMetrics.DENSITY_HIGH:
        DEFAUT_WIDTH = 450;
        DEFAUT_HEIGHT = 50;
        break;
    }

    // An empty map leaves buttonWidth unchanged and avoids a division by zero. Example: medium
    // density with four tabs gives 310 / 4 = 77 by integer division.
    if (liste.size() > 0)
      buttonWidth = DEFAUT_WIDTH / liste.size();
  }

  @Override
  protected void onFinishInflate()
  {
    super.onFinishInflate();

    // Called by the framework after inflation and also directly from notifyAllChanged after the
    // buttons change.
    changeButtonsImages();
  }

  private void changeButtonsImages()
  {
    int count = super.getChildCount();

    // Three buttons get left, middle and right backgrounds; two get left and right with no middle;
    // one gets the standalone segment; none are left untouched.
    if (count > 1)
    {
      super.getChildAt(0).setBackgroundResource(R.drawable.segment_radio_left);

      for (int i = 1; i < count - 1; i++)
      {
        super.getChildAt(i).setBackgroundResource(R.drawable.segment_radio_middle);
      }

      super.getChildAt(count - 1).setBackgroundResource(R.drawable.segment_radio_right);
    }
    else if (count == 1)
    {
      super.getChildAt(0).setBackgroundResource(R.drawable.segment_button);
    }
  }

  

  public class MyRadioButton extends RadioButton
  {
    private Onglet onglet;
    /**
     * Map key of this button's tab, copied into selectedItem on click.
     */
    private int index;

    public MyRadioButton(Context context, Onglet onglet, final OngletFicheMatchController parent, int i)
    {
      super(context);
      index = i;
      this.onglet = onglet;
      setTextAppearance(context, R.style.textSousOnglet);
      setButtonDrawable(R.drawable.vide);
      setGravity(Gravity.CENTER);
      // buttonWidth and DEFAUT_HEIGHT are read once here, so later changes to them do not resize
      // existing buttons.
      setMinimumWidth(buttonWidth);
      setMinimumHeight(DEFAUT_HEIGHT);
      setMaxLines(1);
      setText(onglet.getTitle());
      setOnClickListener(new OnClickListener()
      {
        @Override
        public void onClick(View v)
        {
         selectedItem = index;
         // The first call after a switch is made with isRefresh false. The manager is stopped so
         // the old tab's timer cannot fire, the executor loads the new tab, and drawCurrentView
         // shows the tab's existing view until the posted reload replaces it.
         isRefresh = false;
         refreshManager.stopManager();
         refreshManager.startThreadExecutant();
         drawCurrentView();
         
        }
      });
    }
    public Onglet getOnglet()
    {
      return onglet;
    }
    public void setOnglet(Onglet onglet)
    {
      this.onglet = onglet;
    }
  }
  public void setSport(Sport sport)
  {
    this.sport = sport;
  }
  
  public Thread getRefreshOngletsThread()
  {
    // Returns a new thread on each call; each constructor hands one to the RefreshManager.
    return new Thread()
    {
      @Override
      public void run()
      {
        try
        {
          while (!isInterrupted())
          {

            // Sleeps for the longer of the tab's refresh time and the cached interval, in
            // milliseconds. Example: interval 30000 with tab time 10000 sleeps 30000, while tab
            // time 60000 sleeps 60000.
            if(liste.get(selectedItem).getTimeRefresh() <= Cache.cacheValreRex.interval)
            {
              Thread.sleep(Cache.cacheValreRex.interval);
            }
            else
            {
              Thread.sleep(liste.get(selectedItem).getTimeRefresh());
            }
            
            // A second check skips the load when the thread was interrupted after the sleep had
            // already returned.
            if (!isInterrupted())
            {
              refreshManager.startThreadExecutant();
            }
          }
        }
        catch (InterruptedException e)
        {
          // Restores the interrupt flag cleared by the exception; the loop has already been left,
          // so the thread ends.
          Thread.currentThread().interrupt();
        }
      }
    };
  }

  /**
   * A refresh time of 0, or no tab at the selected index, means no auto-refresh. Otherwise the
   * later web service calls are made as refreshes.
   */
  protected void checkRefreshState()
  {
    if (liste.get(selectedItem) == null || liste.get(selectedItem).getTimeRefresh() == 0)
    {
      refreshManager.stopManager();
      isRefresh = false;
    }
    else
      startLoading();
  }
  
  public void startLoading()
  {
    // Later web service calls from the executor then run as refreshes; the manager thread is
    // started only when not alive, so a single timer loop runs.
    isRefresh = true;
    if (!refreshManager.isThreadManagerAlive())
      refreshManager.startThreadManager();
  }

  public void setRefreshState(boolean isRefresh)
  {
    this.isRefresh = isRefresh;
  }
  
  
  
}
