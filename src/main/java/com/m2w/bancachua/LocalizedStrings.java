/*
 * Holds the game's player-facing text in several languages, as public arrays with no methods, so
 * callers read fields directly. Every table is indexed first by a language slot, and every table
 * has exactly nine slots, in the order the inline tags give: zh, then the second slot, then tw,
 * kr, jp, fr, it, de, es. The second index picks an item, such as a powerup, veggie, chapter or
 * reward tier. The loading labels and the current language are static and shared; every other
 * table is built per instance and needs an object to read. Many entries use a %n% token between a
 * heading and its body, and unfilled slots hold either "" or a single space.
 */
package com.m2w.bancachua;

/**
 * Declared final, so it cannot be subclassed. With no constructor written, Java supplies a public
 * no-argument one. Creating an instance builds fresh copies of every non-static table, while the
 * three static fields exist once for the whole program.
 */
public final class LocalizedStrings
{
    /**
     * Gives one loading caption per language slot, nine in all. Slot 1 holds Vietnamese and slots
     * 5 to 8 hold French, Italian, German and Spanish; slots 0, 2, 3 and 4 are empty strings.
     * Because the field is static, a caller can read it without an instance, for example
     * loadingLabels[7] yields the German caption. Any slot added here should line up with the same
     * slot in every other table.
     */
    public static String[]	loadingLabels = {
		"","đang tải","","","","Chargement","Caricamento","Lädt ...","Cargando"
	};
    
    /**
     * Lays out powerup texts as [language][item], with nine language rows of exactly twelve
     * entries each. Item columns are 0 fire bomb, 1 ice bomb, 2 frenzy potion, 7 tornado, 9
     * scarecrow, 10 restoration potion and 11 the coin exchange; columns 3 to 6 and 8 hold a
     * single space in every row. Filled rows are 1 (Vietnamese) and 5 to 8; rows 0, 2, 3 and 4
     * carry only placeholders. An item number therefore reaches the same powerup in every
     * language, so new items must be appended to each row at the same column.
     */
    public String[][]	powerupDescriptions = {
    	{"","",""," "," "," "," ",""," ","","",""},
    	//vietnamese
    	{
    		"Bom lửa:%n%tạo ra một vụ cháy nổ lớn",
    		"Bom băng:%n%đóng băng nhóm kẻ thù trong một khoảng thời gian.",
    		"Thuốc nổi giận:%n%đánh thức cơn giận một cách nhanh chóng",
    		" "," "," "," ","Lốc xoáy:%n%quét sạch mọi thứ, gây thiệt hại lớn cho kẻ thù"," ","Bù nhìn:%n%dọa kẻ thù, làm cho chúng sợ hãi và dễ dàng đánh bại","Thuốc phục hồi:%n%phục hồi tất cả những phần bị hỏng",
    		"Giao dịch:%n%đổi 10 viên kim cương lấy 2000 xu"

    	},
    	{"","",""," "," "," "," ",""," ","","",""},
    	{"","",""," "," "," "," ",""," ","","",""},
    	{"","",""," "," "," "," ",""," ","","",""},
    	//french
    	{
    		"Bombe enflammée:%n%entraîne une explosion de zone.",
    		"Bombe glacée:%n%gèle un groupe d\'ennemis un certain temps.",
    		"Potion frénétique:%n%réveille la colère des légumes plus rapidement!",
    		" "," "," "," ","Tornade furieuse:%n%balaie le champ et occasionne de lourds dégâts à l\'ennemi."," ","Épouvantail:%n%cause l\'effroi chez tous les ennemis proches. Il les étourdit pour les vaincre.","Potion de restauration:%n%restaure les barrières brisées.",
    		"Doigt de Midas - changez une pierre contre 2000 pièces."},
    	//italian
    	{
    		"Bomba incendiaria:%n%crea un’ampia fiammata",
    		"Bomba gelata:%n%congela un gruppo di nemici per un periodo di tempo.",
    		"Pozione furia:%n%scatena l\'ira nelle verdure più velocemente!",
    		" "," "," "," ","Tornado di furia:%n%soffia potente causando ingenti danni ai nemici."," ","Spaventapasseri:%n%spaventa tutti i nemici nelle vicinanze rendendo più facile sconfiggerli.",
    		"Pozione di ripristino:%n%ripara le barriere danneggiate o rotte.","Tocco di Mida: scambia una gemma per 2000 monete."},
    	//german
    	{
    		"Feuerbombe:%n%verursacht großflächige Explosion.",
    		"Frostbombe:%n%friert für eine gewisse Zeit ganze Feindesgruppen ein.",
    		"Rasereitrank:%n%Weckt schneller die Wut beim Gemüse!",
    		" "," "," "," ","Tornado der Wut:%n%fegt über das Feld und verursacht großen Schaden beim Feind."," ","Vogelscheuche:%n%erschreckt alle Feinde in der Nähe, schwächt Feinde und macht sie",
    		"Wiederherstellungstrank:%n%stellt beschädigte oder zerbrochene Barrieren wieder her.","Midas\' Berührung - Tausche einen Diamanten gegen 2000 Münzen ein."},
    	//spanish
    	{
    		"Bomba de Fuego:%n%Crea una zona de explosión de fuego grande.",
    		"Bomba Heladora:%n%Congela a un grupo de enemigos por un periodo de tiempo.",
    		"Pócima Frenesí:%n%¡Despierta el odio de los vegetales más rápido!",
    		" "," "," "," ","Tornado de Furia:%n%Atraviesa el campo causando grandes daños al enemigo."," ","Espantapájaros:%n%Asusta a los enemigos cercanos, de manera que los desorienta y resulta más fácil derrotarlos.",
    		"Pócima Reparación:%n%Las barreras rotas o dañadas vuelven a crecer.","Toque de Midas - Cambia una gema por 2000 monedas."}
    };
    
    /**
     * Lays out five gem-pack blurbs per language, ordered from the smallest pack to the largest,
     * judged by the text itself. Row 1 is English here, not Vietnamese. Rows 5 to 8 hold French,
     * Italian, German and Spanish, and rows 0, 2, 3 and 4 are empty. All nine rows hold exactly
     * five strings, so a pack index from 0 to 4 is valid in any row.
     */
    public String[][]	gemPackDescriptions = {
    	{"","","","",""},
    	{"A small selection of powerful gems for the customer with a budget!","A larger quantity of gems for those who like to use gems regularly - get more gems for your money!","Buy your gems in bulk to get better discounts!","A superb choice, these gems will help you fight off many foes!","A purchase of this magnitude means an equally huge number of gems can be yours!"},
    	{"","","","",""},
    	{"","","","",""},
    	{"","","","",""},
    	//french
    	{"Petite sélection de puissantes pierres pour le client fortuné !","Plus grande quantité de pierres, pour ceux qui aiment en utiliser régulièrement - vous en aurez pour votre argent !","Achetez vos pierre en gros pour de meilleurs tarifs !","Magnifique choix, ces pierres vous aideront à repousser de nombreux ennemis !","Pareil achat se traduira par une incroyable quantité de pierres !"},
    	//italian
    	{"Una piccola selezione di potenti gemme per i clienti che devono stare attenti al portafoglio.","Una maggiore quantità di gemme per coloro a cui piace usarle regolarmente: più valore al tuo denaro!","Acquista le tue gemme all\'ingrosso per ottenere uno sconto!","Ottima scelta, queste gemme ti aiuteranno a sconfiggere molti nemici.","Un acquisto di tali dimensioni significa altrettante gemme per te!"},
    	//german
    	{"Eine kleine Kollektion von mächtigen Edelsteinen für den betuchten Kunden!","Eine höhere Anzahl von Edelsteinen, für diejenigen, die Edelsteine regelmäßig einsetzen wollen. Bekomme mehr für dein Geld!","Kauf Edelsteine in großen Mengen ein, um mehr Rabatt zu bekommen!","Eine ausgezeichnete Wahl. Mit diesen Edelsteinen kannst du viele Feinde bekämpfen!","Ein Kauf dieser Größe, bedeutet auch das Erhalten einer hohen Anzahl an Edelsteinen!"},
    	//spanish
    	{"Pequeña selección e poderosas gemas para clientes con presupuestos limitados.","Muchas más gemas para los que las usan con frecuencia. Salen mejor de precio.","¡Compra gemas al por mayor para obtener más descuento!","Buena elección. Las gemas te ayudarán a derrotar a muchos enemigos.","Una compra de esta magnitud significa que puedes adquirir una gran cantidad de gemas"}
    };
    
	/**
	 * Holds four reward messages per language, one for each reward tier, with each granted item on
	 * its own %n%-separated line after the greeting. The tiers grow in coin value: tiers 0 and 1
	 * grant 100 coins, tier 2 grants 200 and tier 3 grants 300. Row 1 is Vietnamese and rows 5 to
	 * 8 are French, Italian, German and Spanish; rows 0, 2, 3 and 4 are empty. The amounts are
	 * part of the literal text, so a change to the actual reward must also be made by hand in each
	 * language row.
	 */
	public String[][]	rewardMessages = {
    	{"","","",""},
    	//vietnamese
    	{"Chúc mừng! Bạn được thưởng:%n%+100 Xu%n%+2 Bom băng%n%+2 Kim cương!",
    		"Chúc mừng! Bạn được thưởng:%n%+100 Xu%n%+2 Bom băng%n%+5 Kim cương!",
    		"Chúc mừng! Bạn được thưởng:%n%+200 Xu%n%+2 Thuốc phục hồi%n%+2 Thuốc nổi giận%n%+4 Kim cương!",
    		"Chúc mừng! Bạn được thưởng:%n%+300 Xu%n%+2 Bù nhìn%n%+2 Lốc xoáy%n%+5 Kim cương!"},
    	{"","","",""},
    	{"","","",""},
    	{"","","",""},
    	//french
    	{"Félicitations ! Vous avez reçu :%n%+100 pièces%n%+2 bombes de gel%n%+2 pierres de gel !",
    		"Félicitations ! Vous avez reçu :%n%+100 pièces%n%+2 bombes de gel%n%+5 pierres de gel !",
    		"Félicitations ! Vous avez reçu :%n%+200 pièces%n%+2 potions de restauration%n%+2 potions frénétiques%n%+4 pierres gratuites !",
    		"Félicitations ! Vous avez reçu :%n%+300 pièces%n%+2 épouvantails%n%+2 tornades furieuses%n%+5 pierres gratuites !"},
    	//italian
    	{"Congratulazioni! Hai ottenuto:%n%+100 monete%n%+2 bombe gelate%n%+2 gemme gratis!",
    		"Congratulazioni! Hai ottenuto:%n%+100 monete%n%+2 bombe gelate%n%+5 gemme gratis!",
    		"Congratulazioni! Hai ottenuto:%n%+200 monete%n%+2 Pozioni di ripristino%n%+2 Pozioni Furia%n%+4 gemme gratis!",
    		"Congratulazioni! Hai ottenuto:%n%+300 monete%n%+2 Spaventapasseri%n%+2 Tornado di furia%n%+5 gemme gratis!"},
    	//german
    	{"Glückwunsch! Du erhältst:%n%+100 Münzen%n%+2 Frostbomben%n%+2 Gratis-Edelsteine!",
    		"Glückwunsch! Du erhältst:%n%+100 Münzen%n%+2 Frostbomben%n%+5 Gratis-Edelsteine!",
    		"Glückwunsch! Du erhältst:%n%+200 Münzen%n%+2 Wiederherstellungstrank%n%+2 Rasereitrank%n%+4 Gratis-Edelsteine!",
    		"Glückwunsch! Du erhältst:%n%+300 Münzen%n%+2 Vogelscheuchen%n%+2 Tornado der Wut%n%+5 Gratis-Edelsteine!"},
    	//spanish
    	{"¡Enhorabuena! Has ganado:%n%+100 monedas%n%+2 Bombas Heladoras%n%+2 gemas gratis",
    		"¡Enhorabuena! Has ganado:%n%+100 monedas%n%+2 Bombas Heladoras%n%+5 gemas gratis",
    		"¡Enhorabuena! Has ganado:%n%+200 monedas%n%+2 Pócimas Reparación%n%+2 Pócimas Frenesí%n%+4 gemas gratis",
    		"¡Enhorabuena! Has ganado:%n%+300 monedas%n%+2 espantapájaros%n%+2 Tornados de Furia%n%+5 gemas gratis"}
    };
    
	/**
	 * Shop hint line, one per language slot, as a flat array rather than a table. The second entry
	 * is English and the Spanish entry has no inline tag, but position still fixes the language:
	 * it is the ninth entry, slot 8. The comma after the last string is allowed in a Java array
	 * initializer and adds no element, so the array still has exactly nine entries.
	 */
	public String[] shopHints = {
		/*ZH*/"","Please choose the item you want to buy, one for each time.",/*TW*/"",/*KR*/"",/*JP*/"",
		/*FR*/"Touchez un objet pour l\'acheter. Touchez-le plusieurs fois pour en acheter davantage.",/*IT*/"Tocca un oggetto una volta per comprarlo. Per comprarne più di uno toccalo più volte.",
		/*DE*/"Tippe auf einen Gegenstand, um ihn zu kaufen. Du kannst mehr davon kaufen, indem du mehrfach antippst.","Toca un artículo una vez para comprarlo. Puedes comprar varios artículos si tocas más de una vez.",
	};
	
	/**
	 * Three strings per language for the slingshot upgrade: column 0 describes the crystal
	 * slingshot, column 1 the ultimate slingshot, and column 2 is the message shown once the best
	 * one is owned. Row 1 is Vietnamese, rows 5 to 8 are French, Italian, German and Spanish, and
	 * rows 0, 2, 3 and 4 are empty. In the French row, column 0 is empty while columns 1 and 2 are
	 * filled.
	 */
	public String[][] slingshotDescriptions = {
		{"","",""},
		//Vietnamese
		{"Tinh thể súng cao xu - cấu trúc tinh thể này giúp tăng khả năng sát thương","Súng cao su - súng cao su này được làm bằng vật liệu bí mật mạnh nhất hiện nay","Bạn đã mua loại tốt nhất!"},
		{"","",""},
		{"","",""},
		{"","",""},
		//French
		{"","Fronde ultime - faites de matériaux secrets, cette fronde est la plus puissante de toutes.","Votre équipement est déjà au top !"},
		//Italian
		{"Fionda di cristallo: questa potente arma aumenta il danno inflitto lanciando le verdure.","Fionda potentissima: questa fionda costruita con materiali segreti è la più potente sulla piazza.","Il tuo equipaggiamento è il migliore disponibile!"},
		//German
		{"Kristall-Schleuder - Diese nachschwingende Kristallstruktur erhöht die Schadenswirkung von abgeschossenem Gemüse.","Ultimative Schleuder - Diese aus geheimen Material gefertigte Schleuder ist mit Nichts zu vergleichen.","Deine Ausrüstung ist bereits die Beste!"},
		//Spanish
		{"Tirachinas de Cristal - Estructura de cristal que aumenta el daño de los vegetales lanzados.","Tirachinas Definitivo - El tirachinas más potente del mundo. Fabricado con materiales secretos.","¡Tu equipo está mejorado al máximo!"}
		};
	
	/**
	 * Follows the same three-column layout as the slingshot table: column 0 describes the upgraded
	 * barrier, column 1 the steel barrier, and column 2 the message shown when the barrier is
	 * already at its best. The language rows are 1 for Vietnamese and 5 to 8 for French, Italian,
	 * German and Spanish. Rows 2 to 4 are packed onto one line but still count as three separate
	 * empty rows, which keeps French at index 5.
	 */
	public String[][] barrierDescriptions ={
		{"","",""},
		//vietnamese
		{"Hàng rào cao cấp - Giúp tăng cường khả năng phòng thủ","Hàng rào thép - xây dựng với thép, phép thuật và một chút của tình yêu, rào cản này cung cấp các phòng thủ cuối cùng","Bạn đã loại tốt nhất!"},
		{"","",""},{"","",""},{"","",""},
		//french
		{"Barrières améliorées : ces barrières sont plus robustes que les vieilles barricades de bois.","Barrière d\'acier : faites d\'acier, de magie et d\'un peu d\'amour, ces barrières offrent la défense ultime.","Votre équipement est déjà au top !"},
		//italian
		{"Barriere potenziate: queste barriere sono più resistenti delle vecchie staccionate in legno.","Barriere d’acciaio: costruite con acciaio, magia e un pizzico d\'amore, queste barriere sono la difesa per eccellenza.","Il tuo equipaggiamento è il migliore disponibile!"},
		//german
		{"Verbesserte Barrieren: Diese verbesserten Barrieren sind stabiler als alte Barrikaden aus Holz.","Stahl-Barrieren: Aus Stahl, Magie und ein bisschen Liebe gefertigt. Diese Barrieren bilden die ultimative Verteidigung.","Deine Ausrüstung ist bereits die Beste!"},
		//Spanish
		{"Barreras mejoradas: barreras más resistentes que las viejas barricadas de madera.","Barreras de acero: fabricadas con acero, magia y un poco de amor. Estas barreras confieren la defensa definitiva.","¡Tu equipo está mejorado al máximo!"}
		};
	
	/**
	 * Gives two strings per language: column 0 offers ad removal with a 60-gem bonus, and column 1
	 * is the text shown once it is owned. Row 1 is English in this table, and rows 2 to 4 sit on
	 * the same source line as row 1 yet remain separate empty rows. The French, Italian, German
	 * and Spanish rows therefore still land at indexes 5 to 8.
	 */
	public String[][]	adRemovalTexts = {
		{"",""},
		//English
		{"Permanently remove the adverts, and gain 60 free gems!","Adverts have been removed."},{"",""},{"",""},{"",""},
		//French
		{"Supprimez la publicité de façon permanente et gagnez 60 pierres gratuites !","Déjà acheté."},
		//Italian
		{"Elimina la pubblicità e ottieni 60 gemme!","Possiedi già questo oggetto..."},
		//German
		{"Schließe ständig die Werbung und erhalte 60 Gratis-Edelsteine!","Bereits besessen."},
		//Spanish
		{"Elimina los anuncios de manera permanente y concede 60 gemas gratis.","Ya lo tienes."}
	};
	
	/**
	 * Each language row wraps its single heading in a one-element array, so a read needs a
	 * trailing [0], as in achievementTitles[6][0] for the Italian heading. Slots 3 and 4 are
	 * empty.
	 */
	public String[][] achievementTitles = {{"获得成就"},{"Get achievement"},{"獲得"},{""},{""},{"Trouvé"},{"Raccolti"},{"Gesammelt"},{"Conseguidos"}};
	
	/**
	 * Gives two status words per language, with column 0 meaning not yet done and column 1 meaning
	 * done, so a completion flag turned into 0 or 1 picks the word. For example,
	 * achievementStatusLabels[7][1] gives the German word for completed. Slot 4 is a pair of empty
	 * strings.
	 */
	public String[][] achievementStatusLabels = {{"未完成","已完成"},{"unfinished","finished"},{"未完成","已完成"},{"미완료","완료됨"},{"",""},{"À terminer","Terminé"},{"Incompleto","Completo"},{"Nicht abgeschlossen","Abgeschlossen"},{"Inacabado","Acabado"}};
	
	/**
	 * Three-level table read as [language][achievement][field]. Every language holds twelve
	 * achievements, and each achievement has three fields: its own number as text, a description,
	 * and a title. The number text in field 0 always equals the achievement's position, "0"
	 * through "11", in every language. Entries 10 and 11 are single-space placeholders throughout.
	 * The language order matches the other tables, with row 1 in English here. The zh, tw, kr and
	 * jp rows fill only some descriptions and titles.
	 */
	public String[][][] achievementEntries = {
		//zh
		{
			{"0","",""},{"1","","神射手"},{"2","",""},{"3","",""},{"4","",""},{"5","",""},{"6","",""},{"7","",""},{"8","",""},{"9","","幸运星"},{"10"," "," "},{"11"," "," "}
		},
		//en
		{
			{"0","Eliminate a total of 500 enemies","Crazy Veggies"},
			{"1","Clear 10 levels with a 100% hit rate","Marksman"},
			{"2","Clear 10 levels with all barriers at 100%","Impregnable Fortress"},
			{"3","Get a total of 100 stars for completing levels","Stars in your eyes"},
			{"4","Get a total of 180 stars for completing levels","Shining Star"},
			{"5","Purchase all types of upgrades and powerups, and unlock all veggie characters","Collector"},
			{"6","Get a score of 5,000 in survival mode","Hero"},
			{"7","Eliminate a total of 20 boss enemies","Guardian"},
			{"8","Have more than 10,000 coins","Rich"},
			{"9","Get the top bonus 10 times in the Funclub games","Lucky Star"},
			{"10"," "," "},{"11"," "," "}
		},
		//tw
		{
			{"0","",""},{"1","",""},{"2","",""},{"3","",""},{"4","",""},{"5","","開啟者"},{"6","",""},{"7","",""},{"8","",""},{"9","",""},{"10"," "," "},{"11"," "," "}
		},
		//kr
		{
		{"0","적 500개를 제거하세요.","미치광이 채소"},
		{"1","100% 명중률로 레벨 10개를 클리어하세요.","전담반"},
		{"2","",""},
		{"3","",""},
		{"4","",""},
		{"5","",""},
		{"6","","히어로"},
		{"7","","가디언"},
		{"8","","부자"},
		{"9","","럭키 스타"},
		{"10"," "," "},{"11"," "," "}
		},
		//jp
		{
		{"0","",""},{"1","",""},{"2","",""},{"3","",""},{"4","","星の輝き"},{"5","",""},{"6","",""},{"7","",""},{"8","10,000コイン以上を所有","お金持ち"},{"9","",""},{"10"," "," "},{"11"," "," "}
		},
		//fr
		{
		{"0","éliminez 500 ennemis","Légumes en folie"},
		{"1","finissez 10 niveaux sans rater un seul tir","Tireur d\'élite"},
		{"2"," finissez 10 niveaux en gardant toutes les barrières intactes","Forteresse imprenable"},
		{"3","obtenez 100 étoiles en terminant les niveaux","Des étoiles plein les yeux"},
		{"4","obtenez 180 étoiles en terminant les niveaux","Étoile éclatante"},
		{"5","obtenez tous les types de bonus et débloquez tous les Légumes","Collector"},
		{"6","obtenez 5\u00a0000 points en mode survie","Héros"},
		{"7","éliminez 20 bosses","Gardien"},
		{"8","accumulez plus de 10\u00a0000 pièces d\'or","Riche"},
		{"9"," touchez le meilleur bonus plus de 10 fois dans le centre de loisirs","Étoile de la chance"},
		{"10"," "," "},{"11"," "," "}
		},
		//it
		{
		{"0","elimina 500 nemici in totale.","Verdure pazze"},
		{"1","completa 10 livelli con il 100% di colpi messi a segno.","Mr. Precisione"},
		{"2","completa 10 livelli con il 100% delle barriere intatte.","Fortezza inespugnabile"},
		{"3","ottieni 100 stelle completando i livelli.","Stelle"},
		{"4","ottieni 180 stelle completando i livelli.","Stella luminosa"},
		{"5","ottieni tutti i tipi di potenziamenti e sblocca tutte le verdure.","Collezionista"},
		{"6","ottieni 5000 punti in modalità sopravvivenza.","Eroe"},
		{"7","elimina 20 boss in totale.","Guardiano coraggioso"},
		{"8","accumula più di 10000 monete d\'oro.","Ricco agricoltore"},
		{"9","ottieni il top bonus nei giochi funclub.","Stella fortunata"},
		{"10"," "," "},{"11"," "," "}
		},
		//de
		{
		{"0","Beseitige insgesamt 500 Feinde","Verrückte Gemüse"},
		{"1","Schaffe 10 Level mit 100 % Trefferquote","Scharfschütze"},
		{"2","Schaffe 10 Level mit allen Barrieren auf 100 %","Uneinnehmbare Festung"},
		{"3","Erhalte insgesamt 100 Sterne für das Beenden von Leveln","Sterne in deinen Augen"},
		{"4","Erhalte insgesamt 180 Sterne für das Beenden von Leveln","Schimmernde Sterne"},
		{"5","Hole dir alle Arten von Erweiterungen und Power-Ups und schalte alle Gemüse frei","Sammler"},
		{"6","Schaffe im Überlebensmodus ein Ergebnis von 5.000","Held"},
		{"7","Eliminiere insgesamt 20 feindliche Bosse","Beschützer"},
		{"8","Besitze mehr als 10.000 Münzen","Reich"},
		{"9","Hol dir 10-mal bei den Funclub-Spielen den Top-Bonus","Glücksstern"},
		{"10"," "," "},{"11"," "," "}
		},
		//es
		{
		{"0","Elimina a 500 enemigos en total","Vegetales locos"},
		{"1","Supera 10 niveles con un porcentaje de impacto del 100%","Tirador"},
		{"2","Supera 10 niveles con todas las barreras al 100%","Fortaleza impenetrable"},
		{"3","Consigue 100 estrellas por completar niveles","Lluvia de estrellas"},
		{"4","Consigue 180 estrellas por completar niveles","Estrella brillante"},
		{"5","Adquiere todas las clases de mejoras y aumentos y desbloquea todos los personajes vegetales","Coleccionista"},
		{"6","Consigue 5.000 puntos en el modo Supervivencia","Héroe"},
		{"7","Elimina a 20 jefes enemigos","Guardián"},
		{"8","Ten más de 10.000 monedas","Rico"},
		{"9","Consigue el máximo bonus 10 veces en los juegos del Funclub","Estrella de la suerte"},
		{"10"," "," "},{"11"," "," "}
		}			
	};
	
	/**
	 * Gives the full shop instruction text as a flat array, one entry per language, with each of
	 * the nine entries tagged. Unlike shopHints, slot 1 here is Vietnamese and slots 0 and 2 to 4
	 * are filled in Chinese, Korean and Japanese. Reading index 1 in both arrays therefore returns
	 * text in two different languages: shopInstructions[1] is Vietnamese and shopHints[1] is
	 * English.
	 */
	public String[] shopInstructions = {
		/*ZH*/"请点击要购买的物品，然后到我这里付账！一次只能购买一个哦！",/*VN*/"Chọn vật phẩm và ấn vào nút mua. Bạn có thể mua 1 hoặc nhiều vật phẩm",/*TW*/"請點擊要購買的物品，然後到我這裡付帳！一次只能購買一個！",
		/*KR*/"아이템을 한 번 터치하면 구입할 수 있습니다. 여러 번 터치하면 아이템 여러 개를 구입할 수 있습니다.",/*JP*/"アイテムをタップして購入して下さい。一つ以上購入する場合は、一回以上続けてタップして下さい。",
		/*FR*/"Touchez un objet pour l\'acheter. Touchez-le plusieurs fois pour en acheter davantage.",/*IT*/"Tocca un oggetto una volta per comprarlo. Per comprarne più di uno toccalo più volte.",
		/*DE*/"Tippe auf einen Gegenstand, um ihn zu kaufen. Du kannst mehr davon kaufen, indem du mehrfach antippst.",/*ES*/"Toca un artículo una vez para comprarlo. Puedes comprar varios artículos si tocas más de una vez."
	};
	
	/**
	 * Veggie character texts laid out as [language][veggie], with nine rows of nine entries. The
	 * columns follow one order in every language: tomato, pumpkin, onion, chili, potato, garlic,
	 * pea, chestnut and bamboo shoot. The first entry in each row is a short heading plus a single
	 * line. The others add %n%-separated stat lines for damage, attack type, cooldown and skill,
	 * so a stat change must be repeated in each row's text. Row 1 is tagged EN, but its pumpkin
	 * entry is written in Vietnamese.
	 */
	public String[][] veggieDescriptions = {
		//ZH
		{
			"番茄小子:%n%能对敌人造成伤害。","南瓜弟弟:%n%可以造成范围伤害。","洋葱姐姐:%n%可以让敌人原地晕眩，而且是范围的。","火辣辣:%n%是很强力的近距离杀伤性弹药。","功夫土豆:%n%对直线上的敌人造成毁灭性的打击。","大蒜先生:%n%能对敌人造成持续伤害。","豌豆妈妈:%n%能够发射多颗豌豆对敌人进行攻击。","栗子忍者:%n%可怕的栗子会产生大范围爆炸。","小笋侠:%n%威力强大，能够有效的把敌人击退一段距离。"
		},
		//EN
		{
			"Tomato:%n%Damages a single enemy.","Trông anh ý có vẻ rụt rè, nhưng bạn không phải lo lắng về anh ý!%n%Sát thương:15%n%Tấn công: Khu vực%n%Cooldown: 8 Giây%n%Kĩ năng: Sát thương gấp đôi","Onion is Tomatoes’ best friend, she loves to dress up in fancy clothes and make-up. Making enemies cry is her specialty!%n%Damage:0%n%Attack: Stun%n%Cooldown:30 Sec%n%Skill: Area Stun","Chili has a fiery temper, but his heart is in the right place.%n%Damage:35%n%Attack: Area%n%Cooldown: 30 Sec%n%Skill: Frenzy","Potato, such an eating machine, turns all his food into energy. Don’t get in his way when he gets angry.%n%Damage:50%n%Attack: Straight Line%n%Cooldown: 30 Sec%n%Skill: Grow, Bounce","Garlic is loveable, but he smells so strongly that it lingers for hours!%n%Damage:30%n%Attack: Poison%n%Cooldown: 8 Sec%n%Skill: Toxic Cloud","Pea is a skilled marksman, and can hit many enemies at once!%n%Damage:20%n%Attack: Triple Attack%n%Cooldown: 0.5 Sec%n%Skill: Bind","Chestnut is a volatile fellow, liable to explode in the face of his enemies!%n%Damage:40%n%Attack: Explosion%n%Cooldown: 8 Sec%n%Skill: Chain-explosion","Bamboo Shoot is the legendary hero of the veggie defenders. He only appears in moments of direst need!%n%Damage:30%n%Attack: Knockback%n%Cooldown: 0.5 Sec%n%Skill: Ladder Shaped Area"
		},
		//TW
		{
			"番茄小子:%n%能對敵人造成傷害。","南瓜弟弟:%n%可以造成範圍傷害。","洋蔥姐姐:%n%可以讓敵人原地暈眩，而且是範圍的。","火辣辣:%n%是很強力的近距離殺傷性彈藥。","功夫土豆:%n%對直線上的敵人造成毀滅性的打擊。","大蒜先生:%n%能對敵人造成持續傷害。","豌豆媽媽:%n%能夠發射多顆豌豆對敵人進行攻擊。","栗子忍者:%n%可怕的栗子會產生大範圍爆炸。","小筍俠:%n%威力強大，能夠有效的把敵人擊退一段距離！"
		},
		//KR
		{
			"토마토:%n%적 하나에게 피해를 입힙니다.","호박은 소심해 보이지만 화나면 무섭게 변합니다!%n%충격:15%n%공격: 에어리어%n%냉각: 8초%n%기술: 이중 피해","양파는 토마토의 절친이며, 멋진 옷을 입고 화장하는 걸 즐깁니다. 적을 울리는 걸 정말 좋아하죠.%n%충격:0%n%공격: 스턴%n%냉각: 30초%n%기술: 에어리어 스턴","고추는 성질이 불같지만, 항상 올바른 결정을 내립니다.%n%충격:35%n%공격: 불 스프레이%n%냉각: 30초%n%기술: 광분","식신 감자는 모든 음식을 에너지로 바꿉니다. 화가 나면 겉잡을 수 없답니다.%n%충격:50%n%공격: 스트레이트 라인%n%냉각: 30초%n%기술: 그로우, 바운스","마늘은 사랑스럽지만 톡 쏘는 향이 쉽게 떠나질 않습니다!%n%충격:30%n%공격: 독%n%냉각: 8초%n%기술: 독 구름","명사수 완두콩은 수많은 적을 한 방에 날려버릴 수 있습니다!%n%충격:20%n%공격: 삼중 공격%n%냉각: 0.5초%n%기술: 묶기","변덕스러운 친구 밤은 적들 앞에서 언제든 폭발할 준비가 되어 있습니다!%n%충격:40%n%공격: 폭발 %n%냉각: 8초%n%기술: 연쇄 폭발","죽순은 채소 수호자들의 전설적인 영웅입니다. 죽순은 정말 필요한 순간에만 나타납니다!%n%충격:30%n%공격: 훼방놓기%n%냉각: 0.5초%n%기술: 사다리꼴 에어리어"
		},
		//JP
		{
			"トマト:%n%単独の敵にダメージを与える","一見内向的なカボチャだが・・・怒らせると大変な事になるぞ！%n%ダメージ：15%n%アタック：エリア%n%クールダウン：８秒%n%スキル：ダブルダメージ","タマネギはトマトのベストフレンドだ！可愛いドレスを来てばっちりメイクを決めた彼女は敵を泣かすのが大好きなんだ。%n%ダメージ:0%n%ダメージ：スタン%n%クールダウン：３０秒%n%スキル：エリアスタン","癇癪持ちのトウガラシ。だけど素直な心の持ち主だ。%n%ダメージ：35%n%アタック：火炎放射%n%クールダウン：３０秒%n%スキル：逆ギレ","食いしん坊なポテト。食べた物全てをエネルギーに変えるぞ！彼が怒った時は・・・素直に逃げ出した方がいい。%n%ダメージ：50%n%ダメージ：直線上%n%クールダウン：３０秒%n%スキル：成長、バウンド","みんなが大好きなニンニク！家に漂う匂いは強烈だけどね！%n%ダメージ：30%n%アタック：毒%n%クールダウン：８秒%n%スキル：トキシッククラウド","狙撃の名人エンドウ！ワンショットで多くの敵を撃ち倒す！%n%ダメージ：20%n%アタック：トリプルアタック%n%クールダウン：０．５秒%n%スキル：拘束","情緒不安定なハシバミ！敵の目の前で爆発しやすいぞ！%n%ダメージ：40%n%アタック：爆発%n%クールダウン：８秒%n%スキル：連鎖爆発","みなのピンチに駆けつける！それがみんなのヒーロー、バンブーだ！%n%ダメージ：30%n%アタック：ノックバック%n%クールダウン：０．５秒%n%スキル：はしごフィールド"
		},
		//FR
		{
			"Tomate:%n%inflige des dégâts à un ennemi",
			"Citrouille a l\'air un peu timide, mais évitez de le mettre en colère%n%Dégâts:15%n%Attaque : zone%n%Repos : 8 sec.%n%Technique : dégâts doubles",
			"Oignon est la meilleure amie de Tomate, elle adore s\'habiller et se maquiller. Et elle aime faire pleurer ses ennemis%n%Dégâts:0%n%Attaque : étourdissement%n%Repos : 30 sec.%n%Technique : étourdissement de zone",
			"Chili a mauvais caractère, mais il a le cœur où il faut.%n%Dégâts:35%n%Attaque : crache le feu%n%Repos : 30 sec.%n%Technique : frénésie",
			"Patate, une vraie machine à manger, transforme tout ce qu\'il avale en énergie. Ne vous mettez pas sur sa route s\'il est en colère.%n%Dégâts:50%n%Attaque : droit devant%n%Repos : 30 sec.%n%Technique : grandit, rebondit",
			"Ail est adorable, mais son odeur reste sur vous pendant des heures !%n%Dégâts:30%n%Attaque : poison%n%Repos : 8 sec.%n%Technique : nuage toxique",
			"Pois tire a la perfection, elle touchera plusieurs ennemis à la fois !%n%Dégâts:20%n%Attaque : triple%n%Repos : 0,5 sec.%n%Technique : immobilise",
			"Noisette est assez instable, prêt à exploser à la tête de ses ennemis !%n%Dégâts:40%n%Attaque : explosion%n%Repos : 8 sec.%n%Technique : explosions à la chaîne",
			"Bambou est le héros légendaire des protecteurs de légumes. Il n\'apparaît qu\'au moment le plus critique !%n%Dégâts:30%n%Attaque : repousse%n%Repos : 0,5 sec.%n%Technique : zone à étages"
		},
		//IT
		{
			"Pomodoro:%n%infligge danni a un singolo nemico.","Zucca sembra timido quando lo incontri, ma non dovresti mai farlo arrabbiare!%n%Danno:15%n%Attacco: ad area%n%Recupero: 8 Sec.%n%Abilità: danno doppio","Cipolla è la migliora amica di Pomodoro e adora travestirsi e truccarsi. Adora far piangere il nemico.%n%Danno:0%n%Attacco: stordente%n%Recupero:30 Sec.%n%Abilità: attacco ad area stordente","Peperoncino ha un temperamento irascibile, ma ha un’etica incrollabile.%n%Danno:35%n%Attacco: nuvola di fuoco%n%Recupero:30 Sec.%n%Abilità: ira","Patata, maschio, un gran mangione, trasforma tutto il cibo in energia. Meglio stare alla larga quando si arrabbia.%n%Danno:50%n%Attacco: in linea retta%n%Recupero:30 Sec.%n%Abilità: ingrandimento, rimbalzo","Aglio è adorabile, ma ha un odore così forte che dura per ore!%n%Danno:30%n%Attacco: veleno%n%Recupero: 8 Sec.%n%Abilità: nube tossica","Pisello ha una mira infallibile e può colpire più nemici in un colpo solo.%n%Danno:20%n%Attacco: attacco triplo%n%Recupero:0.5 Sec.%n%Abilità: attorcigliamento","Castagna è un tipo imprevedibile, potrebbe facilmente esplodere in faccia ai nemici!%n%Danno:40%n%Attacco: esplosione%n%Recupero: 8 Sec.%n%Abilità: esplosione a catena","Bambù è l'eroe leggendario tra i difensori vegetali. Compare solo nei momenti di maggiore bisogno!%n%Danno:30%n%Attacco: colpo secco%n%Recupero:0.5 Sec.%n%Abilità: area a scala"
		},
		//DE
		{
			"Tomate:%n%schädigt einzelnen Feind","Kürbis scheint schüchtern, wenn man ihn trifft. Man sollte ihn niemals ärgern!%n%Schaden:15%n%Angriff: Flächeneffekt%n%Abklingzeit: 8 Sek.%n%Fertigkeit: Doppelter Schaden","Zwiebel ist Tomates beste Freundin und ist immer schick gekleidet und gut geschminkt. Sie liebt es den Feind zum Weinen zu bringen.%n%Schaden:0%n%Angriff: Betäubung%n%Abklingzeit: 30 Sek.%n%Fertigkeit: Flächeneffekt-Betäubung","Chili ist jähzornig, hat aber sein Herz am richtigen Fleck.%n%Schaden:35%n%Angriff: Dauerfeuer%n%Abklingzeit: 30 Sek.%n%Fertigkeit: Raserei","Kartoffel ist ein echter Dauerfresser und verwandelt alles Essen in Energie. Geh ihm aus dem Weg, wenn er wütend ist.%n%Schaden:50%n%Angriff: Geradlinig%n%Abklingzeit: 30 Sek.%n%Fertigkeit: Wächst und springt","Knoblauch ist liebenswürdig, aber sein Gestank ist so extrem, dass er für Stunden fortbesteht!%n%Schaden:30%n%Angriff: Gift%n%Abklingzeit: 8 Sek.%n%Fertigkeit: Giftwolke","Erbse ist eine treffsichere Scharfschützin und sie kann viele Feinde auf einmal treffen!%n%Schaden:20%n%Angriff: Dreifacher Angriff%n%Abklingzeit: 0,5 Sek.%n%Fertigkeit: Umwicklung","Kastanie ist ein explosiver Bursche, der direkt bei seinen Feinden explodiert!%n%Schaden:40%n%Angriff: Explosion%n%Abklingzeit: 8 Sek.%n%Fertigkeit: Ketten-Explosion","Bambussprosse ist der Superstar der Gemüse-Verteidigung. Er erscheint nur in dringenden Fällen!%n%Schaden:30%n%Angriff: Rückschlag%n%Abklingzeit: 0,5 Sek.%n%Fertigkeit: Leiterförmiger Flächeneffekt"
		},
		//ES
		{
			"Tomate:%n%Daña a un solo enemigo","Calabaza parece un poco tímida al principio pero es mejor que no la enfades.%n%Daño:15%n%Ataque: área%n%Recarga: 8 s%n%Habilidad: daño doble","Cebolla es la mejor amiga de Tomate. Le encanta ponerse ropa elegante y maquillase. También le gusta hacer llorar a sus enemigos.%n%Daño:0%n%Ataque: aturdimiento%n%Recarga: 30 s%n%Habilidad: aturdimiento de área","Chile tiene un carácter feroz pero un buen corazón.%n%Daño:35%n%Ataque: fuego dispersado%n%Recarga: 30 s%n%Habilidad: frenesí","Patata es una maquina de engullir y transforma la comida en energía. No te cruces en su camino cuando tiene hambre.%n%Daño:50%n%Ataque: línea recta%n%Recarga: 30 s%n%Habilidad: crece, rebota","Ajo es encantador pero su olor es tan fuerte que permanece durante horas.%n%Daño:30%n%Ataque: veneno%n%Recarga: 8 s%n%Habilidad: nube tóxica","Guisante es un experto tirador capaz de alcanzar a varios enemigos a la vez.%n%Daño:20%n%Ataque: ataque triple%n%Recarga: 0,5 s%n%Habilidad: envolver","Castaña es un tipo muy volátil capaz de explotar en la cara de sus enemigos.%n%Daño:40%n%Ataque: explosión%n%Recarga: 8 s%n%Habilidad: explosión en cadena","Brote de Bambú es el héroe legendario de los defensores vegetales. ¡Solo aparece en momentos de extrema necesidad!%n%Daño:30%n%Ataque: derribo%n%Recarga: 0,5 s%n%Habilidad: área de escalera"
		}
	};
	
	/**
	 * Label for an item not yet bought, one per language, with all nine slots filled; slot 1 is
	 * Vietnamese. Because it is a flat array, a single index such as notPurchasedLabels[5] gives
	 * the French label.
	 */
	public String[] notPurchasedLabels = {"未购买","Chưa mua","未購買","아직 구입 안 함","未購入","Pas acheté","Non ancora acquistato","Noch nicht gekauft","Sin comprar"};
	
	/**
	 * Second static set of loading captions, with slots in the same order as loadingLabels but
	 * with different text and gaps. Only slots 1, 7 and 8 are filled; the French and Italian
	 * slots, which loadingLabels fills, are empty here. Because both are static, either array can
	 * be read without creating an instance.
	 */
	public static String[] loadingLabelsAlt = {
		// zh
		"",
		// 越语
		"Đang tải...",
		// 台
		"",
		// kr
		"",
		// jp
		"",
		// fr
		"",
		//it
		"",
		//de
		"Lädt ...",
		//es
		"Cargando..."
	};
	
	/**
	 * Static, so one value is shared by all instances and by the static arrays. It starts at 1,
	 * the second slot. Used as the first index, that slot yields Vietnamese from shopInstructions
	 * and English from achievementEntries. A byte covers -128 to 127, but only 0 to 8 fall inside
	 * the nine-slot tables; any other value read as an index throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static byte currentLanguage = 1;
	
	/**
	 * Unlock hints laid out as [language][column], with nine columns per row, the same count as
	 * the veggie list in veggieDescriptions. Only row 1 has real text, naming the map level that
	 * unlocks each column from 1 to 8. Placeholders mix "" and " ", so a check such as isEmpty()
	 * treats column 0 in rows 1, 2 and 8 differently from the single spaces elsewhere. For
	 * example, unlockConditions[1][0] has length 0, while unlockConditions[3][0] has length 1.
	 */
	public String[][] unlockConditions = {
		{" "," "," "," "," "," "," "," "," "},
		{"", "Mở khóa ở màn Green Plains 1", "Mở khóa ở màn Green Plains 4", "Mở khóa ở màn Green Plains 8", "Mở khóa ở màn Plague Jungle 10", "Mở khóa ở màn Plague Jungle 4", "Mở khóa ở màn Green Plains 16", "Mở khóa ở màn Green Plains 16", "Mở khóa ở màn Plague Jungle 16"},
		{"",""," "," "," "," "," "," "," "},
		{" "," "," "," "," "," "," "," "," "},
		{" "," "," "," "," "," "," "," "," "},
		{" "," "," "," "," "," "," "," "," "},
		{" "," "," "," "," "," "," "," "," "},
		{" "," "," "," "," "," "," "," "," "},
		{"",""," "," "," "," "," "," "," "}
	};
	
	/**
	 * Four chapter blurbs per language, in chapter order, each a chapter name followed by %n% and
	 * a short description. Row 0 is Chinese and includes the chapter number in each heading, while
	 * row 1 is Vietnamese. Rows 2 to 4 are packed onto one line and hold four empty strings each.
	 * Rows 5 to 8 hold French, Italian, German and Spanish, so every row has exactly four entries
	 * and a chapter index from 0 to 3 is valid in any language.
	 */
	public String[][] chapterDescriptions = {
		{
		"第一章  绿色平原%n%    蔬菜们聚集地，休皮大陆的发源之地。在这里，蔬菜们将在这块神圣的土地上发起第一次反击。",
		"第二章   枫叶树林%n%    这里一向是人们望而却步的地方，无数生物倒在这里。但是英雄的蔬菜们将用神圣的力量来净化这片黑暗之地。",
		"第三章  寒冬之岭%n%    这里没有四季之分，冰雪是这里的一切。蔬菜们必须克服这些不利的条件，拯救这里的生物。",
		"第四章  黄金之路%n%    这里的山脉无比雄伟，而且寸草不生。听闻，污染之源便在这黄金之路的尽头。英雄们，打倒尼克博士和他的邪恶军团！为了无上的荣耀和大陆所有的同伴们！"
		},
		{
		"Thảo Nguyên%n%Ngôi nhà của các Veggies, và nơi họ bắt đầu chiến đấu chống lại các lực lượng xâm lược của Dr.Nick",
		"Rừng Thu%n%Tất cả những ai bước vào đây trong quá khứ đã không trở về nhưng nơi đây lại có lợi cho chiến binh rau",
		"Núi Tuyết%n%Băng tuyết bao phủ đất, nhưng trận chiến rau đang tiến tới.",
		"Sa Mạc%n%Các dãy núi lớn được nhuộm màu ô nhiễm từ các máy móc của Dr.Nick, nhưng điều đó chỉ có nghĩa là rau gần đến mục tiêu của mình!"		
		},
		{"","","",""},{"","","",""},{"","","",""},
		{
		"Plaine herbeuse%n%La terre natale des Légumes, où à commencé leur combat contre les forces du Dr. Nick.",
		"Jungle du tourment%n%Ceux qui s\'y sont aventurés n\'en sont jamais revenus… mais les légumes vont l\'utiliser à leur avantage !",
		"Mont frileux%n%Un royaume de neige et de glace. Les Légumes devront surmonter ses obstacles.",
		"Crète d\'or%n%Cette grande barre rocheuse est infestée des gaz relâchés par les machines du Dr. Nick… les légumes touchent au but !"
		},
		{
   		"Piana verde%n%È la casa delle verdure, il luogo dove è iniziata la lotta contro gli invasori comandati dal dottor Nick.",
   		"Giungla della peste%n%Tutti coloro che sono entrati al suo interno non sono più tornati... ma le verdure useranno questo territorio a loro vantaggio!",
    	"Montagna gelata%n%Ghiaccio e neve coprono tutto, ma le verdure avanzano.",
    	"Promontori di pietra gialla%n%Questo grande promontorio è rovinato dall’inquinamento dei macchinari del dottor Nick, ma questo significa che le verdure sono vicine all’obiettivo!"
		},
		{
   		"Grüne Ebene%n%Dies ist das Heim der Gemüse und wo sie Dr. Nicks Eindringliche zurückschlagen.",
   		"Seuchen-Dschungel%n%Jeder der in betreten hat ist nicht zurückgekehrt ... aber das Gemüse wird dieses Land zu ihrem Vorteil nutzen!",
    	"Frostberge%n%Eis und Schnee bedeckt das Land, aber die Gemüse kämpfen weiter.",
    	"Gelbstein-Grat%n%Der große Grat ist mit der Verschmutzung von Dr. Nicks Maschinerie befleckt, aber das bedeutet nur, dass die Gemüse nah am Ziel sind!"
		},
		{
   		"Verdes Praderas%n%Cuna de los vegetales. Aquí comenzó su lucha contra las fuerzas invasoras del Dr. Nick.",
   		"Selva Tropical%n%Todo el que ha entrado en esta selva jamás ha salido... pero los vegetales sacarán partido de ella.",
    	"Montaña Chile%n%Sus tierras están cubiertas de hielo y nieve pero los vegetales seguirán luchando.",
    	"Cumbres Amarillas%n%Cadena montañosa contaminada con la polución de las máquinas del Dr. Nick. ¡Los vegetales se acercan a su objetivo!"
		}
	};
}
