/*
 * Answers messages from a paired wearable on the phone side, choosing a reply by the message path:
 * the next training, the exercise list for the next session, or the unvalidated series of one
 * exercise. Each matched request starts its own thread, which reads from mDBManager, fills a
 * DataMap under a reply path and puts it as a data item. It then waits for the result and only
 * logs a failure. The three reply threads share one client: setupGoogleApiClient creates it on
 * first use, and onDestroy disconnects it.
 */
package fr.dramenia.sportassistant;

import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.Wearable;
import com.google.android.gms.wearable.WearableListenerService;

import fr.dramenia.sportassistant.datamanager.basetypes.DashboardItem;
import fr.dramenia.sportassistant.datamanager.basetypes.Exercice;
import fr.dramenia.sportassistant.datamanager.basetypes.InputSeanceDashboardItem;
import fr.dramenia.sportassistant.datamanager.basetypes.Seance;
import fr.dramenia.sportassistant.datamanager.basetypes.SeanceDashboardItem;
import fr.dramenia.sportassistant.utils.ConstantsWearable;
import fr.dramenia.sportassistant.utils.ExerciceWearable;
import fr.dramenia.sportassistant.utils.SerieWearable;
import fr.dramenia.sportassistant.utils.WearableDBManager;
import fr.niobbu.trainingcreator.R;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EService;

@EService
public class WearableService extends WearableListenerService{

	@Bean WearableDBManager mDBManager;

	/**
	 * Null until the first reply needs it; read by the worker threads and by onDestroy, both under
	 * this object's lock.
	 */
	private GoogleApiClient mGoogleApiClient;

	/**
	 * Builds and connects the client only on first use, so later requests reuse it; connect() is
	 * asynchronous and is not awaited here. Synchronized, as the worker threads of two messages
	 * may call it at once.
	 */
	private synchronized void setupGoogleApiClient() {
		if(mGoogleApiClient==null){
			mGoogleApiClient = new GoogleApiClient.Builder(this)
			.addApi(Wearable.API)
			.build();
			mGoogleApiClient.connect();
		}
	}

	public WearableService() {
	}

	@Override
	public synchronized void onDestroy() {
		if(mGoogleApiClient!=null){
			mGoogleApiClient.disconnect();
		}
		super.onDestroy();
	}

	@Override
	public void onDataChanged(DataEventBuffer dataEvents) {
		super.onDataChanged(dataEvents);

	}

	@Override
	public void onMessageReceived(MessageEvent messageEvent) {
		super.onMessageReceived(messageEvent);
		// Shows the raw path of every incoming message, including paths that match none of the
		// branches below.
		Toast.makeText(getApplicationContext(), messageEvent.getPath(), Toast.LENGTH_LONG).show();
		if(messageEvent.getPath().equals(ConstantsWearable.ACTION_ASK_FOR_NEXT_TRAINING)){
			// putDataItem(...).await() blocks until the put completes, so the read and the send
			// run on their own thread rather than in the callback.
			new Thread(new Runnable() {
				@Override
				public void run() {
					PutDataMapRequest putRequest =  PutDataMapRequest.create(ConstantsWearable.ACTION_GET_FOR_NEXT_TRAINING);
					List<DashboardItem> list = mDBManager.getTheNextInputProgramme();
					// Only the first item of the list is sent; a null or empty list gives a reply
					// holding just the error flag set to true.
					DashboardItem dashItem = (list!=null&&!list.isEmpty())?list.get(0):null;
					DataMap dmap=putRequest.getDataMap();

					if(dashItem==null){
						dmap.putBoolean(ConstantsWearable.EXTRA_TRAINING_ERROR, true);
					}else{
						dmap.putBoolean(ConstantsWearable.EXTRA_TRAINING_ERROR, false);
						Seance seance;
						String muscle = "";
						// Any item that is not a SeanceDashboardItem is cast to
						// InputSeanceDashboardItem, and EXTRA_CONTINUE below tells the watch which
						// of the two it got.
						if(dashItem instanceof SeanceDashboardItem){
							seance = ((SeanceDashboardItem)dashItem).getSeance();
						}else{
							seance = ((InputSeanceDashboardItem)dashItem).getSeance();
						}
						// With zero exercises the subcategory text stays empty.
						if(seance.getNumberOfExercise()>0){

							List<Exercice> listexo = seance.getList_exercice();
							if(listexo!=null){
								for(Exercice exo : listexo){
									// Builds a comma-separated list of subcategories without
									// repeats, e.g. "Pecs" then "Dos" then "Pecs" gives "Pecs,
									// Dos". Whole names are compared, so a name contained in an
									// earlier one is still listed.
									if(TextUtils.isEmpty(muscle)){
										muscle = exo.getExerciceMuscu().getSubcategory();
									}else if(!Arrays.asList(muscle.split(", ")).contains(exo.getExerciceMuscu().getSubcategory())){
										muscle = muscle +", "+exo.getExerciceMuscu().getSubcategory();
									}							
								}
							}
						}
						dmap.putString(ConstantsWearable.EXTRA_TRAINING_NAME, seance.getName());
						// For example, 3 exercises gives "3 " followed by the plural form the
						// resources select for 3.
						dmap.putString(ConstantsWearable.EXTRA_TRAINING_EXERCISES,seance.getNumberOfExercise()+" "+getResources().getQuantityString(R.plurals.exercices, seance.getNumberOfExercise()));
						dmap.putString(ConstantsWearable.EXTRA_TRAINING_TYPES,muscle);
						dmap.putBoolean(ConstantsWearable.EXTRA_CONTINUE,dashItem instanceof InputSeanceDashboardItem);
						// A fresh random value makes each reply differ from the last one, so a
						// repeated request with unchanged data still changes the data item.
						dmap.putDouble(ConstantsWearable.EXTRA_RANDOM, Math.random());
					}
					setupGoogleApiClient();
					DataApi.DataItemResult result = Wearable.DataApi.putDataItem(mGoogleApiClient, putRequest.asPutDataRequest()).await();
					// A failed put is only logged; the watch gets no reply and nothing is retried.
					if(!result.getStatus().isSuccess()){
						Log.e("WearableServicePhone", "ERROR: failed to send Data: " + result.getStatus());
					}
				}
			}).start();
		}else if(messageEvent.getPath().equals(ConstantsWearable.ACTION_ASK_FOR_LIST_EXERCISE)){
			new Thread(new Runnable() {
				@Override
				public void run() {
					PutDataMapRequest putRequest =  PutDataMapRequest.create(ConstantsWearable.ACTION_GET_FOR_LIST_EXERCISE);
					ExerciceWearable exerciseWearable = mDBManager.getExerciceForTheNextSeance();
					DataMap dmap=putRequest.getDataMap();
					// The three arrays are parallel: index i of each describes the same exercise.
					dmap.putStringArray(ConstantsWearable.EXTRA_LIST_EXERCISES_ID,exerciseWearable.getTabId());
					dmap.putStringArray(ConstantsWearable.EXTRA_LIST_EXERCISES_NAME,exerciseWearable.getTabName());
					dmap.putStringArray(ConstantsWearable.EXTRA_LIST_EXERCISES_NB_EXERCISE,exerciseWearable.getTabNbSeries());
					dmap.putDouble(ConstantsWearable.EXTRA_RANDOM, Math.random());
					setupGoogleApiClient();
					DataApi.DataItemResult result = Wearable.DataApi.putDataItem(mGoogleApiClient, putRequest.asPutDataRequest()).await();
					if(!result.getStatus().isSuccess()){
						Log.e("WearableServicePhone", "ERROR: failed to send Data: " + result.getStatus());
					}
				}
			}).start();

		}else if(messageEvent.getPath().contains(ConstantsWearable.ACTION_ASK_FOR_EXERCISE)){
			String individualIdExercise = messageEvent.getPath().replace(ConstantsWearable.ACTION_ASK_FOR_EXERCISE+"/","");
			// Parsed on the callback thread before the worker starts; a non-numeric suffix throws
			// NumberFormatException here.
			final Long exerciceId = Long.parseLong(individualIdExercise);
			new Thread(new Runnable() {
				@Override
				public void run() {
					PutDataMapRequest putRequest =  PutDataMapRequest.create(ConstantsWearable.ACTION_GET_FOR_EXERCISE);
					SerieWearable serieWearable = mDBManager.getNotValidatedSeries(exerciceId);
					DataMap dmap=putRequest.getDataMap();
					// The four arrays are parallel, one index per series not yet validated.
					dmap.putStringArray(ConstantsWearable.EXTRA_EXERCISE_RECUP,serieWearable.getTabRecup());
					dmap.putStringArray(ConstantsWearable.EXTRA_EXERCISE_ID,serieWearable.getTabId());
					dmap.putStringArray(ConstantsWearable.EXTRA_EXERCISE_WEIGHT,serieWearable.getTabWeight());
					dmap.putStringArray(ConstantsWearable.EXTRA_EXERCISE_NBREPS,serieWearable.getTabNbReps());
					dmap.putDouble(ConstantsWearable.EXTRA_RANDOM, Math.random());
					setupGoogleApiClient();
					DataApi.DataItemResult result = Wearable.DataApi.putDataItem(mGoogleApiClient, putRequest.asPutDataRequest()).await();
					if(!result.getStatus().isSuccess()){
						Log.e("WearableServicePhone", "ERROR: failed to send Data: " + result.getStatus());
					}
				}

			}).start();
		}
	}


	/**
	 * Extracts {@link com.google.android.gms.wearable.Node} objects from {@link com.google.android.gms.wearable.NodeApi.GetConnectedNodesResult}.
	 */
	private Collection<Node> getNodes() {
		// await() blocks until the node list arrives, so this needs a worker thread and a client
		// already built by setupGoogleApiClient.
		NodeApi.GetConnectedNodesResult nodes = Wearable.NodeApi.getConnectedNodes(mGoogleApiClient).await();

		return nodes.getNodes();
	}


	@Override
	public void onPeerConnected(Node peer) {
		super.onPeerConnected(peer);

	}

	@Override
	public void onPeerDisconnected(Node peer) {
		super.onPeerDisconnected(peer);
	}
}
