package com.valrerex.livefootball;

import android.util.Log;

/**
 * Rafraichis le contenu du webservice
 */
public class RefreshManager {
		
	
	/**
	 * L'activité doit il rafraichir les résultats ou non;
	 * */
	private boolean threadable;
	
	/**
	 * L'activité est elle visible?
	 */
	private boolean visible;
	
	/**
	 * Le thread manager gérant le thread executant.
	 */
	private volatile Thread threadManager;
	
	/**
	 * Le thread executant
	 */
	private volatile Thread threadExecutant;
	
	/**
	 * Le runnable gérant le threadManager
	 */
	private Runnable manager;
	
	/**
	 * Le runnable géré par le threadManager
	 */
	private Runnable executant;
	
	
	public boolean isThreadable(){
		return threadable;
	}

	public RefreshManager(Runnable manager, Runnable executant){
		this.manager = manager;
		this.executant = executant;
	}
	
	/**
	 * Définit si oui ou non Les threads doivent lancer un rafraichissement un pls avec le webservice
	 */
	public void setThreadable(boolean threadable) {
		this.threadable = threadable;
	}

	/**
	 * L'activité est elle visible?
	 */
	public boolean isVisible() {
		return visible;
	}

	/**
	 * L'activité est elle visible?
	 */
	public void setVisible(boolean visible) {
		this.visible = visible;
	}
	

	/**
	 * The executor stops first. The field is cleared before the interrupt, so startThreadManager
	 * can create a new manager right away.
	 */
	public synchronized void stopManager() {
		stopExecutant();
		if (threadManager != null) {
			Thread moribund = threadManager;
			Log.d("RefreshManager", "Thread interrupt Manager");
			threadManager = null;
			moribund.interrupt();
		}
	}
	
	/**
	 * On détruit l'executant quoiqu'il arrive
	 */
	private synchronized void stopExecutant(){
		if(threadExecutant != null){
			Thread moribund = threadExecutant;
			Log.d("RefreshManager", "Thread interrupt Executant");
			threadExecutant = null;
			moribund.interrupt();
		}
	}
	
	/**
	 * Change the status of the threadable and
	 * Start or stop the threadManager to 
	 * refresh the threadExecutant
	 * @param activated is the view activated and available
	 */
	public void changeStatus(boolean activated){
		setThreadable(activated);
		// Activation flips the flag before acting, so isThreadable matches the manager's state.
		if(threadable)
			startThreadManager();		
		else
			stopManager();
	}
	
	/**
	 * On lance le thread manager si celui ci n'est pas en train de tourner
	 * Le manager lance L'executant toutes les ** secondes si celui ci ne l'est 
	 * pas.
	 */
	public synchronized void  startThreadManager(){
		// At most one manager runs; synchronized guards the check and the start together.
		if (this.threadManager == null) {
			this.threadManager = new Thread(manager);
			Log.d("RefreshManager", "Thread start Manager");
			this.threadManager.start();
		}
	}
	
	/**
	 * Le volatile permet de rendre 
	 * cohérent entre les threads si plusieurs 
	 * sont esclaves de ce thread
	 * On arrête l'executant en cours puis on lance un nouvel executant
	 */
	public synchronized void startThreadExecutant(){
		// The running executor is always interrupted. A fresh Thread is created every time,
		// because a Thread cannot be started twice.
		stopExecutant();
		if(threadExecutant == null){
			threadExecutant = new Thread(executant);
			Log.d("RefreshManager", "Thread start Executant");
		}
		threadExecutant.start();
	}
	
	/**
	 * Permet de savoir si le manager est en train de tourner
	 */
	public boolean isThreadManagerAlive(){
		// Not synchronized; the volatile field is read once, so a stop in between cannot null it.
		Thread thread = threadManager;
		return thread != null && thread.isAlive();	
	}
}
