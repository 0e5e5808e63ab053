/*
 * Groups the app's fixed values into nested classes, each one set of ids, setting keys, path
 * prefixes or event strings, read elsewhere as Constants.X.NAME. Each int set has its own range,
 * and sets can share a number: 1000 is both Classement.general and Action.GESTION_FAVORIS. So a
 * value only has meaning when it is compared inside its own set. Most fields are compile-time
 * constants. Notification.REGISTRATION, Notification.UDID and every Flurry string are plain static
 * fields that can be reassigned at run time.
 */
package com.valrerex.livefootball.helper;

/**
 * contient toute les constantes de l'application
 * 
 * 
 */
public class Constants {
	/* ----------------------------------------------------
	 * id des sports
	 * ----------------------------------------------------*/
	public class SportID {
		/**
		 * DataHelper compares its idSport argument with this value. When they are equal, matches
		 * are grouped by country id; any other sport is grouped by championship id.
		 */
		public final static int FOOTBALL = 1;
	}

	/* ----------------------------------------------------
	 * id des championnats pour le tennis
	 * ----------------------------------------------------*/
	public static class ChampionnatTennis {
		/**
		 * ATP and WTA are 0 and 1, a range of their own; nothing here links them to a SportID
		 * value.
		 */
		public final static int ATP = 0;
		public final static int WTA = 1;
	}
	/* ----------------------------------------------------
	* Gestion des préférence
	* ----------------------------------------------------*/
	public class Preference {
		/**
		 * Only the string values matter to whatever stores and reads a setting, so the writer and
		 * the reader must use the same constant. Changing a value leaves data saved under the old
		 * string unread.
		 */
		public final static String PREF_NAME = "com.valrerex.footendirect_preferences";
		public final static String NOTIFICATION = "notification";
		public final static String INTERVALLE = "intervalle";
		public final static String PARAMETRE_APP = "parameters_valrerex";
		public final static String SOUND = "alertesSons";
		public final static String CONSEILS_PARIS = "conseils_paris_direct";
		public final static String TOUT_CONSEILS_PARIS = "tous_conseils_paris";
		public final static String BUT = "but";
		public final static String COUP_ENVOI = "coup_envoi";
		public final static String VIBRATION = "vibration";
		public final static String RESULTAT = "resultat";
	}
	/* ----------------------------------------------------
	 * Gestion des onglets 
	 * ----------------------------------------------------*/
	//types des onglets
	public class Type {
		/**
		 * Values step by 10, from 10 to 40, and do not overlap the Onglet ids 0 to 4 below.
		 */
		public final static int listePays = 10;
		public final static int listeMatch = 20;
		public final static int ficheMatch = 30;
		public final static int listeVide = 40;
	}
	
	//id des onglets
	public static class Onglet {
		/**
		 * Ids run from 0 to 4 with no gaps. Flurry has one tab label for each, from
		 * ONGLET_RESULTATS to ONGLET_FAVORIS, in the same order.
		 */
		public final static int RESULTAT = 0;	
		public final static int DIRECT = 1;
		public final static int PRONOSTIC = 2;
		public final static int CLASSEMENT = 3;
		public final static int FAVORIS = 4;
	}
	
	//gestion des classements
	public class Classement {
		/**
		 * Steps of 10 starting at 1000; general has the same number as Action.GESTION_FAVORIS.
		 */
		public final static int general = 1000;
		public final static int domicile = 1010;
		public final static int visiteur = 1020;
		public final static int forme = 1030;
		
	}
	
	//gestion des actions
	public static class Action {
		public final static int GESTION_FAVORIS = 1000;
	}
	
	//gestion des pronostics 
	public static class Pronostic {
		/**
		 * 2001 and 2002 lie outside every other int set in this class.
		 */
		public final static int conseil = 2001;
		public final static int pronostic_avant_match = 2002;				
	}
	
	//gestion des positive et negative button
	public class Bouton {
		public final static int Calendrier = 1600;	
		public final static int Favoris = 1601;	
	}
	
	//gestion des stats 
	public static class Stats {
		/**
		 * 1001 to 1004 fall between Classement.general (1000) and Classement.domicile (1010), so
		 * they collide with neither.
		 */
		public final static int stats = 1001;	
		public final static int historique = 1002;	
		public final static int forme = 1003;
		public final static int pub = 1004;
	}
	
	//gestion des favoris
		public class TypeFavoris {
			public final static int equipe = 1100;
			public final static int match = 1101;
			public final static int championnat = 1102;
			
		}
		
		
	//gestion du menu
	public class itemMenu {
			/**
			 * Eleven consecutive values, from 1200 to 1210.
			 */
			public final static int contact = 1200;
			public final static int commenter = 1201;
			public final static int inviter = 1202;
			public final static int parametres = 1203;
			public final static int aPropos = 1204;
			public final static int refresh = 1205;
			public final static int quitter = 1206;
			public final static int supprimer = 1207;
			public final static int modifier = 1208;
			public final static int signalerBug = 1209;
			public final static int interstitiel = 1210;
			
		}
	//types des onglets d'une fiche
		public class TypeOnglet {
			/**
			 * The names general, domicile and forme also exist in Classement, with different
			 * numbers: 6, 7 and 9 here against 1000, 1010 and 1030 there. Stats also has a stats
			 * and a forme (1001 and 1003).
			 */
			public final static int tempsFort = 0 ;
			public final static int resume = 1;
			public final static int stats = 2;
			public final static int compo = 3;
			public final static int prono = 4;
			public final static int cotes = 5;
			public final static int general = 6;
			public final static int domicile = 7;
			public final static int exterieur = 8;
			public final static int forme = 9;
			public final static int calendrier = 10;
			
		}
	//types des fiches
		public class TypeFiche {
			public final static int equipe = 1400 ;
			public final static int details = 1401;
			public final static int commentaires = 1402;
			public final static int match = 1403;
			
		}
		
		public static class TypeImages {
			/**
			 * Each prefix ends with "/" because ImageBookmakerDownloader.DisplayImage puts the
			 * type directly in front of the image name. For example, "equipes/" plus the name "x"
			 * gives ".../meas/logos/android/equipes/x", before the density suffix and ".png" are
			 * added.
			 */
			public static final String Pays = "pays/";
			public static final String Equipes = "equipes/";
			public static final String Pub = "pubs/";
			public static final String Bookmakers = "bookmakers/";
			public static final String Actions = "actions/";
		}
		/**
		 * Contient les constantes des notifications
		 *
		 */
		public static class Notification{
			/**
			 * Not final and not initialised, so it stays null until some code assigns it.
			 */
			public static String REGISTRATION;
			/**
			 * The action codes are literal strings, and they all differ from one another; a new
			 * code must not repeat an existing one.
			 */
			public static final String TYPE_ACTION_MATCH="mid";
			public static final String TYPE_ACTION_EQUIP="eid";
			public static final String TYPE_ACTION_CHAMP="cid";
			public static final String TYPE_ACTION_FIN_MATCH="f";
			public static final String TYPE_ACTION_BUT_OU_SET="b";
			//action de suscribe request
			public static final String TYPE_ACTION_SUBSCRIBE_MATCH="sm";
			public static final String TYPE_ACTION_SUBSCRIBE_EQUIP="se";
			public static final String TYPE_ACTION_SUBSCRIBE_CHAMP="sc";
			//action send token request
			public static final String TYPE_ACTION_SEND_TOKEN="st";
			//action de des subscribe request
			public static final String TYPE_ACTION_UNSUBSCRIBE_ALL="uas";
			public static final String TYPE_ACTION_UNSUBSCRIBE_CHAMP="uc";
			public static final String TYPE_ACTION_UNSUBSCRIBE_EQUIP="ue";
			public static final String TYPE_ACTION_UNSUBSCRIBE_MATCH="um";
			
			public static final String TYPE_ACTION_UNSUBSCRIBE_ALL_CHAMP="uac";
			public static final String TYPE_ACTION_UNSUBSCRIBE_ALL_MATCH="uam";
			public static final String TYPE_ACTION_UNSUBSCRIBE_ALL_EQUIP="uae";
			
			public static final String ID_DEVICE="a";
			/**
			 * The string form of SportID.FOOTBALL (1); tennis gets "2", a value SportID does not
			 * define.
			 */
			public static final String ID_SPORT_FOOT="1";
			public static final String ID_SPORT_TENNIS="2";
			/**
			 * Mutable, and null until assigned, like REGISTRATION.
			 */
			public static  String UDID;

			}
		
		
		/**
		 * Contient les constantes des events Flurry
		 *
		 */
		public static class Flurry{
						
			/**
			 * Parameter names for analytics events. They are not final, so code that reassigns one
			 * changes every later use.
			 */
			public static String Sport="Sport";
			public static String Page="Page";
			public static String Onglet="Onglet";
			public static String Action="Action";
			public static String Mode_de_tri="Mode de tri";
			public static String Nom_de_Bookmaker="Nom de Bookmaker";
			public static String Ecran_de_sortie="Ecran de sortie";
			/*******************************************************
			* variables correspondant aux events flurry 
			* *****************************************************/
			public static String OUVERTURE_D_UNE_OPTION_DE_PARTAGE_RAPPORT="Ouverture d'une option de partage/rapport";
			public static String AFFICHAGE_D_UNE_PAGE="Affichage d'une Page";
			public static String LISTE_DES_MATCHS="Liste des matchs";
			public static String FICHE_MATCH="Fiche Match";
			public static String LISTE_DES_PAYS="Liste des pays";
			public static String GESTION_DES_FAVORIS="Gestion des favoris";
			public static String AFFICHAGE_DE_CLASSEMENT="Affichage de classement";
			public static String CLIC_BOOKMAKER="Clic bookmaker";
			public static String FERMETURE_DE_L_APPLICATION="Fermeture de l'application";
			/**
			 * The value ends with a space, and \' inside a Java string is the same as a plain
			 * apostrophe.
			 */
			public static String SÉLECTION_D_UN_ONGLET="Sélection d\'un onglet ";
			public static String PARAMETRES="Accès aux paramètres";
			public static String ACTIVER_DESACTIVER_NOTIFICATION="Activation/Désactivation des notifications";
			public static String ALERTES_SON="Activation/Désactivation du son des notifications";
			
			public static String Activer="Activation";
			public static String Desactiver="Désactivation";
			
			 /**
			  * Returns "Activation" for true and "Désactivation" for false. Because the fields are
			  * read at call time, any value reassigned earlier is the one returned.
			  */
			 public static String getActivation(boolean activate){
				 return activate ? Constants.Flurry.Activer :Constants.Flurry.Desactiver;
			 } 
			/*******************************************************
			* tableau correspondant au type d'onglet
			* *****************************************************/
			public static String ONGLET_RESULTATS="Résultats";
			public static String ONGLET_DIRECT="Direct";
			public static String ONGLET_PRONOSTICS="Pronostics";
			public static String ONGLET_CLASSEMENT="Classements";
			public static String ONGLET_FAVORIS="Favoris";
			/*******************************************************
			* tableau correspondant au onglet classement
			* *****************************************************/
			public static String BOUTON_DOMICILE="Domicile";
			public static String BOUTON_GENERAL="Général";
			public static String BOUTON_EXTERIEUR="Extérieur";
			public static String BOUTON_FORME="Forme";
			/*******************************************************
			* boutons de partage
			* *****************************************************/
			public static String BOUTON_FACEBOOK="Facebook";
			public static String BOUTON_TWITTER="Twitter";
			public static String BOUTON_MAIL="Mail";
			/*******************************************************
			* signaler un bug
			* *****************************************************/
			public static String SIGNALER_UN_BUG="Rapport de bug";

		}
		
}
