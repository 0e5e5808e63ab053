package com.valrerex.livefootball;

/**
 * Cette interface doit être implementer pour chaque activité devant se
 * rafraichir en aillant un thread executant et un thread. Le thread executant
 * exécute le service pour le rafraichissement du contenu. Le thread manager
 * gere le thread executant. L'executant est detruit à chaque fin d'execution.
 * 
 */
public interface RefreshActivity {
	/**
	 * Retourne le thread executant si le manageur est en execution
	 */
	public Thread getRefreshThreadCarrying();

	/**
	 * Retourne le thread permet de faire tourner l'executant périodiquement
	 * si l'activité est en visible et ne le lance pas s'il est déja en
	 * execution
	 */
	public Thread getRefreshThreadManager();

}
