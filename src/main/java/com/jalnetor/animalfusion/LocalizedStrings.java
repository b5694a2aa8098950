/*
 * Builds every piece of player-facing text for the game as LocalizedText objects, each made from
 * an English string followed by its Portuguese counterpart, and exposes them as public fields for
 * the rest of the program to read. Construction runs Java's instance initialization in textual
 * order. The first block stores the default locale's language in a static field of LocalizedText
 * that all instances share. Then every field initializer down to the second block runs, that block
 * calls initMissionsAndRanks to fill the mission and rank lists and five single texts, and the few
 * fields declared after it are built last.
 */
package com.jalnetor.animalfusion;

import java.util.Locale;

/**
 * Declared final, so it cannot be subclassed. It has no explicit constructor, so the implicit one
 * runs the initializers below. Each new instance builds every text object again and overwrites the
 * shared LocalizedText.language with whatever the default locale is at that moment.
 */
public final class LocalizedStrings
{
  // the language has to be chosen before any text below is built
  {
    // Java runs instance initializer blocks and field initializers in source order, and this block
    // is the first of them, so the assignment happens before any LocalizedText below is created.
    // The field is static, so this one value is shared by every LocalizedText in the program, not
    // only by the ones built here. Locale.getLanguage returns a lowercase ISO 639 code such as
    // "en" or "pt".
    LocalizedText.language = Locale.getDefault().getLanguage();
  }

  /**
   * These five fields have no initializer and are assigned only inside initMissionsAndRanks. That
   * method runs from the initializer block near the end of the class, so they stay null until
   * then. An initializer placed above that block that read one of them would get null.
   */
  public LocalizedText toGoText;
  public LocalizedText missionsTitle;
  public LocalizedText allMissionsCompleted;
  /**
   * Not added to rankTitles, so it has no index in that list. Its texts stand apart from the 33
   * listed ranks.
   */
  public LocalizedText beginnerRank;
  /**
   * Each language version has two "\n" breaks, so the label spans three lines. The English and
   * Portuguese versions keep the same line count.
   */
  public LocalizedText restartMissions;
  /**
   * Both lists are created at their declaration, which sits above the block that calls
   * initMissionsAndRanks, so they are non-null when add is called on them. Declared below that
   * block, they would still be null at that point and construction would throw a
   * NullPointerException.
   */
  public com.badlogic.gdx.utils.Array<LocalizedText> missionDescriptions = new com.badlogic.gdx.utils.Array<>();
  /**
   * Both lists are libGDX Arrays, which keep insertion order. The add calls in
   * initMissionsAndRanks therefore fix each entry's index.
   */
  public com.badlogic.gdx.utils.Array<LocalizedText> rankTitles = new com.badlogic.gdx.utils.Array<>();

  // MISSIONS AND RANKS
  private void initMissionsAndRanks()
  {
    // Starts with a space so that text placed right after a number stays separated. For example,
    // "3" followed by this gives "3 to go", or "3 faltando".
    toGoText = new LocalizedText(" to go"," faltando");

    beginnerRank = new LocalizedText("Beginner", "Iniciante");

    missionsTitle = new LocalizedText("MISSIONS", "MISSÕES");
    allMissionsCompleted = new LocalizedText("ALL MISSIONS COMPLETED", "TODAS MISSÕES COMPLETADAS");
    restartMissions = new LocalizedText("Restart\nMissions\n(Keep Ranking)", "Reinicie\nas Missões\n(Mantém Nível)");

    // ranks
    rankTitles.add(new LocalizedText("Animal\nEnthusiast", "Entusiasta\nde Animais"));
    rankTitles.add(new LocalizedText("Worm\nDigger", "Escavador\nde Minhocas"));
    rankTitles.add(new LocalizedText("Bug\nCatcher", "Coletor de\nInsetos"));
    rankTitles.add(new LocalizedText("Pet\nOwner", "Dono de\nAnimais"));
    rankTitles.add(new LocalizedText("Dog\nTrainer", "Treinador de\nCachorro"));
    // One of the titles without a line break. It stays on one line in both languages.
    rankTitles.add(new LocalizedText("Zookeeper", "Zoólogo"));
    rankTitles.add(new LocalizedText("Veterinarian", "Veterinário"));
    rankTitles.add(new LocalizedText("Reptile\nFarmer", "Fazendeiro\nde Répteis"));
    rankTitles.add(new LocalizedText("Experienced\nOrnithologist", "Ornitólogo\nExperiente"));
    rankTitles.add(new LocalizedText("Forensic\nEntomologist", "Entomologista\nForense"));
    rankTitles.add(new LocalizedText("Safari\nManager", "Gerente\nde Safari"));
    rankTitles.add(new LocalizedText("Animal\nHealer", "Curador\nde Animais"));
    rankTitles.add(new LocalizedText("Pet\nDetective", "Detetive\nde Animais"));
    rankTitles.add(new LocalizedText("Habitat\nSpecialist", "Especialista\nem Habitat"));
    rankTitles.add(new LocalizedText("Wolf\nBiologist", "Biólogo\nde Lobo"));
    rankTitles.add(new LocalizedText("Marine\nEcologist", "Ecologista\nMarinho"));
    rankTitles.add(new LocalizedText("Snake\nCharmer", "Encantador\nde Cobra"));
    rankTitles.add(new LocalizedText("Crocodile\nHunter", "Caçador de\nCrocodilo"));
    // Also a single line in both languages, like the few other one-word or abbreviated titles.
    rankTitles.add(new LocalizedText("Bullfighter", "Toureiro"));
    rankTitles.add(new LocalizedText("Elephant\nMaster", "Mestre dos\nElefantes"));
    rankTitles.add(new LocalizedText("Lion\nTamer", "Domador\nde Leão"));
    rankTitles.add(new LocalizedText("Bear\nKiller", "Matador\nde Urso"));
    rankTitles.add(new LocalizedText("Ocean\nExplorer", "Explorador\nde Oceanos"));
    rankTitles.add(new LocalizedText("King of\nthe Jungle", "Rei da\nSelva"));
    rankTitles.add(new LocalizedText("Creature\nLord", "Senhor das\nCriaturas"));
    rankTitles.add(new LocalizedText("Dr.Shapeshifter", "Dr.Metamorfo"));
    rankTitles.add(new LocalizedText("Shark\nRider", "Piloto de\nTubarão"));
    rankTitles.add(new LocalizedText("Dragon\nWhisperer", "Controlador\nde Dragões"));
    rankTitles.add(new LocalizedText("Genetics\nMastermind", "Gênio da\nGenética"));
    rankTitles.add(new LocalizedText("Beast\nSlayer", "Matador\nde Feras"));
    rankTitles.add(new LocalizedText("Noah", "Noé"));
    rankTitles.add(new LocalizedText("Evolution\nDesigner", "Projetista\nda Evoluçao"));
    // Last rank, at index 32. A rank appended after it gets index 33, and the existing indices
    // stay the same.
    rankTitles.add(new LocalizedText("Animal\nGod", "Deus\nAnimal"));

    // missions
    missionDescriptions.add(new LocalizedText("Collect 50 coins in one game", "Colete 50 moedas em um jogo"));
    missionDescriptions.add(new LocalizedText("Hit a moving spike", "Bata em um espinho móvel"));
    missionDescriptions.add(new LocalizedText("Get a bodypart", "Pegue uma parte-animal"));
    missionDescriptions.add(new LocalizedText("Complete a transformation", "Complete uma transformação"));
    missionDescriptions.add(new LocalizedText("Break an obstacle", "Quebre um obstáculo"));
    missionDescriptions.add(new LocalizedText("Get MIDAS power-up", "Pegue o poder MIDAS"));
    missionDescriptions.add(new LocalizedText("Get 3 bodyparts in one game", "Pegue 3 partes-animais em um jogo"));
    missionDescriptions.add(new LocalizedText("Reach 500m", "Alcance 500m"));
    missionDescriptions.add(new LocalizedText("Get MAGNET power-up", "Pegue o poder ÍMÃ"));
    missionDescriptions.add(new LocalizedText("Hit a stationary spike", "Bata em um espinho fixo"));
    missionDescriptions.add(new LocalizedText("Collect 500 coins in one game", "Colete 500 moedas em um jogo"));
    missionDescriptions.add(new LocalizedText("Break 10 obstacles in one game", "Quebre 10 obstáculos em um jogo"));
    missionDescriptions.add(new LocalizedText("Lose by being too far ahead of a bodypart", "Perca por estar muito à frente da parte-animal"));
    missionDescriptions.add(new LocalizedText("Complete 2 transformations in one game", "Complete 2 transformações em um jogo"));
    missionDescriptions.add(new LocalizedText("Get a bodypart at the last second", "Pegue uma parte-animal no último segundo"));
    missionDescriptions.add(new LocalizedText("Cancel a power-up", "Cancele um poder"));
    missionDescriptions.add(new LocalizedText("Get DASH power-up", "Pegue o poder VELOZ"));
    missionDescriptions.add(new LocalizedText("Transform a moving spike into coins using MIDAS", "Transforme um espinho móvel em moedas com MIDAS"));
    missionDescriptions.add(new LocalizedText("Play with 3 different animals in one game", "Jogue com 3 animais diferentes em um jogo"));
    missionDescriptions.add(new LocalizedText("Get FREEZE power up", "Pegue o poder GELO"));
    missionDescriptions.add(new LocalizedText("Get GHOST power-up", "Pegue o poder FANTASMA"));
    missionDescriptions.add(new LocalizedText("Get captured", "Seja capturado"));
    // Distances and amounts are written into the text itself, not formatted at run time. English
    // groups thousands with a comma ("2,000m") and Portuguese with a period ("2.000m"), so a
    // changed figure has to be edited in both strings.
    missionDescriptions.add(new LocalizedText("Reach 2,000m", "Alcance 2.000m"));
    missionDescriptions.add(new LocalizedText("Collect 1,000 coins in one game", "Colete 1.000 moedas em um jogo"));
    missionDescriptions.add(new LocalizedText("Collect a frozen bodypart", "Colete uma parte-animal congelada"));
    missionDescriptions.add(new LocalizedText("Don't hit 10 consecutive obstacles", "Não bata em 10 obstáculos consecutivos"));
    missionDescriptions.add(new LocalizedText("Collect 2 bodyparts during one DASH", "Colete 2 partes-animais durante um poder VELOZ"));
    missionDescriptions.add(new LocalizedText("Don't touch the ground for 5s with the dog", "Não toque o chão por 5s com a cachorra"));
    missionDescriptions.add(new LocalizedText("Hit a frozen moving spike", "Bata em um espinho móvel congelado"));
    missionDescriptions.add(new LocalizedText("Play with a cockatiel-head dolphin", "Jogue com um golfinho cabeça-de-calopsita"));
    missionDescriptions.add(new LocalizedText("Jump over an obstacle above the water with the dolphin", "Salte por cima de um obstáculo acima da água com o golfinho"));
    missionDescriptions.add(new LocalizedText("Lose by running out of time", "Perca por causa do tempo esgotado"));
    missionDescriptions.add(new LocalizedText("Lose by being too far behind of a bodypart", "Perca por estar muito atrás da parte-animal"));
    missionDescriptions.add(new LocalizedText("Have the MAGNET power-up when changing animal", "Tenha o poder ÍMÃ ao trocar de animal"));
    missionDescriptions.add(new LocalizedText("End GHOST mode while going through an obstacle", "Termine o poder FANTASMA no meio de um obstáculo"));
    missionDescriptions.add(new LocalizedText("Near miss a moving spike", "Quase bata em um espinho móvel"));
    missionDescriptions.add(new LocalizedText("Get 40m ahead of a bodypart and still get it", "Fique 40m à frente da parte-animal e depois a pegue"));
    missionDescriptions.add(new LocalizedText("Get a bodypart with more than 20s left", "Pegue uma parte-animal com mais de 20s sobrando"));
    missionDescriptions.add(new LocalizedText("Hit a ceiling spike with the dolphin", "Bata em um espinho no teto com o golfinho"));
    missionDescriptions.add(new LocalizedText("Stay 10s out of the water with the dolphin in one game", "Fique 10s fora da água com o golfinho em um jogo"));
    missionDescriptions.add(new LocalizedText("Run 1,000m without completing a transformation in one game", "Percorra 1.000m sem completar transformacões em um jogo"));
    missionDescriptions.add(new LocalizedText("Run 100m without collecting coins in one game", "Percorra 100m sem coletar moedas em um jogo"));
    missionDescriptions.add(new LocalizedText("Die and revive", "Morra e reviva"));
    missionDescriptions.add(new LocalizedText("Get ahead of a bodypart", "Fique á frente da parte-animal"));
    missionDescriptions.add(new LocalizedText("Get captured when ahead of a bodypart", "Seja capturado quando estiver à frente da parte-animal"));
    missionDescriptions.add(new LocalizedText("Complete 5 transformations in one game", "Complete 5 transformações em um jogo"));
    missionDescriptions.add(new LocalizedText("Complete 10 transformations in one game", "Complete 10 transformações em um jogo"));
    missionDescriptions.add(new LocalizedText("Play twice with the same animal in one game", "Jogue duas vezes com o mesmo animal em um jogo"));
    missionDescriptions.add(new LocalizedText("Reach 3,000m", "Alcance 3.000m"));
    // Lines from here through the Laika entry add one mission per named animal, nine in all, at
    // indices 49 to 57.
    missionDescriptions.add(new LocalizedText("Play with Bina, the cockatiel", "Jogue com Bina, a calopsita"));
    missionDescriptions.add(new LocalizedText("Play with Nina, the dog", "Jogue com Nina, a cachorra"));
    missionDescriptions.add(new LocalizedText("Play with Rick, the dolphin", "Jogue com Rick, o golfinho"));
    missionDescriptions.add(new LocalizedText("Play with Cila, the giraffe", "Jogue com Cila, a girafa"));
    missionDescriptions.add(new LocalizedText("Play with Rai, the hippopotamus", "Jogue com Rai, o hipopótamo"));
    missionDescriptions.add(new LocalizedText("Play with Ardo, the bat", "Jogue com Ardo, o morcego"));
    missionDescriptions.add(new LocalizedText("Play with Teco, the chameleon", "Jogue com Teco, o camaleão"));
    missionDescriptions.add(new LocalizedText("Play with Tinky, the fish", "Jogue com Tinky, o peixe"));
    missionDescriptions.add(new LocalizedText("Play with Laika, the sheep", "Jogue com Laika, a ovelha"));
    // From here to the bat entry, the missions name a specific animal together with a count,
    // distance or time threshold, mostly within a single game.
    missionDescriptions.add(new LocalizedText("Change branches 30 times with the chameleon in one game", "Mude de galho 30 vezes com o camaleão em um jogo"));
    missionDescriptions.add(new LocalizedText("Die between 1,500m and 1,600m", "Morra entre 1.500m e 1.600m"));
    missionDescriptions.add(new LocalizedText("Collect all power ups in one game", "Colete todos poderes em um jogo"));
    missionDescriptions.add(new LocalizedText("Reach 1,000m without power ups", "Alcance 1.000m sem poderes"));
    missionDescriptions.add(new LocalizedText("Reach 300m without breaking obstacles", "Alcance 300m sem quebrar obstáculos"));
    missionDescriptions.add(new LocalizedText("Collect a double coin", "Colete uma moeda dupla"));
    missionDescriptions.add(new LocalizedText("Collect a double diamond", "Colete um diamante duplo"));
    missionDescriptions.add(new LocalizedText("Run 300m with DASH in one game", "Percorra 300m com VELOZ em um jogo"));
    missionDescriptions.add(new LocalizedText("Jump 20 times with the sheep in one game", "Pule 20 vezes com a ovelha em um jogo"));
    missionDescriptions.add(new LocalizedText("Stay 30s out of the water with the hippopotamus in one game", "Fique 30s fora da água com o hipopótamo em um jogo"));
    missionDescriptions.add(new LocalizedText("Touch nothing with the giraffe for 100m in one game", "Não toque nada com a girafa por 100m em um jogo"));
    missionDescriptions.add(new LocalizedText("Touch the ceiling 30 times with the bat in one game", "Toque 30 vezes no teto com o morcego em um jogo"));
    // Index 70. It is an ordinary entry in the list, added the same way as every other mission.
    missionDescriptions.add(new LocalizedText("Skip this mission", "Pule essa missão"));
    missionDescriptions.add(new LocalizedText("Break 20 obstacles in one game", "Quebre 20 obstáculos em um jogo"));
    missionDescriptions.add(new LocalizedText("Break 20 obstacles with DASH in one game", "Quebre 20 obstáculos com VELOZ em um jogo"));
    missionDescriptions.add(new LocalizedText("Touch 50 obstacles in one game", "Toque 50 obstáculos em um jogo"));
    missionDescriptions.add(new LocalizedText("Transform 10 obstacles into coins with MIDAS in one game", "Transforme 10 obstáculos em moedas com MIDAS em um jogo"));
    missionDescriptions.add(new LocalizedText("Play three times with the same animal in one game", "Jogue três vezes com o mesmo animal em um jogo"));
    missionDescriptions.add(new LocalizedText("Break obstacles with 5 different animals in one game", "Quebre obstáculos com 5 animais diferentes em um jogo"));
    missionDescriptions.add(new LocalizedText("Transform into an animal that runs in the same altitude", "Transforme em um animal que corre na mesma altitude"));
    missionDescriptions.add(new LocalizedText("Have 20 animals in the background", "Tenha 20 animais na paisagem de fundo"));
    missionDescriptions.add(new LocalizedText("Collect 3 diamonds in one game", "Colete 3 diamantes em um jogo"));
    missionDescriptions.add(new LocalizedText("Collect 5 diamonds in one game", "Colete 5 diamantes em um jogo"));
    missionDescriptions.add(new LocalizedText("Collect 2,000 coins in one game", "Colete 2.000 moedas em um jogo"));
    missionDescriptions.add(new LocalizedText("Collect 4,000 coins in one game", "Colete 4.000 moedas em um jogo"));
    missionDescriptions.add(new LocalizedText("Reach 1,000m", "Alcance 1.000m"));
    missionDescriptions.add(new LocalizedText("Die without collecting bodyparts", "Morra sem coletar partes-animais"));
    missionDescriptions.add(new LocalizedText("Play with a bonus animal", "Jogue com um animal bônus"));
    // The escaped \" marks put literal quotation marks around the phrase in the Portuguese text.
    // The English version has none.
    missionDescriptions.add(new LocalizedText("Play with a last animal", "Jogue com um \"último animal\""));
    missionDescriptions.add(new LocalizedText("Run 200m without collecting a bodypart in one game", "Percorra 200m sem coletar partes-animais em um jogo"));
    missionDescriptions.add(new LocalizedText("Have your exploded head travel 50m in one game", "Percorra 50m com sua cabeça explodida em um jogo"));
    missionDescriptions.add(new LocalizedText("Collect a complete coin group", "Colete completamente um grupo de moedas"));
    missionDescriptions.add(new LocalizedText("Collect 10 complete coin groups in one game", "Colete completamente 10 grupos de moedas em um jogo"));
    missionDescriptions.add(new LocalizedText("Die before 100m", "Morra antes de 100m"));
    // These six missions, indices 92 to 97, name the enhancements. Their English names match the
    // uppercase labels declared further down (MORE COINS, NO SPIKE, INITIAL BOOST, SLOW BODYPART).
    missionDescriptions.add(new LocalizedText("Use MORE COINS enhancement", "Use a melhoria MAIS MOEDAS"));
    missionDescriptions.add(new LocalizedText("Use NO SPIKE enhancement", "Use a melhoria SEM ESPINHOS"));
    missionDescriptions.add(new LocalizedText("Use INITIAL BOOST enhancement", "Use a melhoria TURBO INICIAL"));
    missionDescriptions.add(new LocalizedText("Use SLOW BODYPART enhancement", "Use a melhoria PARTE-ANIMAL DEVAGAR"));
    missionDescriptions.add(new LocalizedText("Use two enhancements in one game", "Ude duas melhorias em um jogo"));
    missionDescriptions.add(new LocalizedText("Use four enhancements in one game", "Use quatro melhorias em um jogo"));
    // Indices 98 to 105 each describe a fusion by the animal that supplies the head.
    missionDescriptions.add(new LocalizedText("Play with a dolphin-head dog", "Jogue com uma cachorra cabeça-de-golfinho"));
    missionDescriptions.add(new LocalizedText("Play with a dog-head cockatiel", "Jogue com uma calopsita cabeça-de-cachorra"));
    missionDescriptions.add(new LocalizedText("Play with a giraffe-head fusion", "Jogue com uma fusão com cabeça de girafa"));
    missionDescriptions.add(new LocalizedText("Play with a hippopotamus-head fusion", "Jogue com uma fusão com cabeça de hipopótamo"));
    missionDescriptions.add(new LocalizedText("Play with a bat-head fusion", "Jogue com uma fusão com cabeça de morcego"));
    missionDescriptions.add(new LocalizedText("Play with a chameleon-head fusion", "Jogue com uma fusão com cabeça de camaleão"));
    missionDescriptions.add(new LocalizedText("Play with a fish-head fusion", "Jogue com uma fusão com cabeça de peixe"));
    missionDescriptions.add(new LocalizedText("Play with a sheep-head fusion", "Jogue com uma fusão com cabeça de ovelha"));
    missionDescriptions.add(new LocalizedText("Get 15 unique bodyparts in one game", "Pegue 15 partes-animais diferentes em um jogo"));
    missionDescriptions.add(new LocalizedText("Get 30 unique bodyparts in one game", "Pegue 30 partes animais diferentes em um jogo"));
    // Minigame score missions follow: 50 points here, then 100, 200 and 300 at indices 112 to 114.
    // The "x5" multiplier mission at index 111 sits between them.
    missionDescriptions.add(new LocalizedText("Score 50 points on the bodypart minigame", "Faça 50 pontos no minigame das partes-animais"));
    missionDescriptions.add(new LocalizedText("Complete 20 transformations in one game", "Complete 20 transformações em um jogo"));
    missionDescriptions.add(new LocalizedText("Reach 5,000m", "Alcance 5.000m"));
    // The escaped quotes put "x5" in quotation marks in both languages. The Portuguese version
    // drops the word for bodypart that the English keeps.
    missionDescriptions.add(new LocalizedText("Reach \"x5\" multiplier on the bodypart minigame", "Alcance o multiplicador \"x5\" no minigame"));
    missionDescriptions.add(new LocalizedText("Score 100 points on the bodypart minigame", "Faça 100 pontos no minigame das partes-animais"));
    missionDescriptions.add(new LocalizedText("Score 200 points on the bodypart minigame", "Faça 200 pontos no minigame das partes-animais"));
    missionDescriptions.add(new LocalizedText("Score 300 points on the bodypart minigame", "Faça 300 pontos no minigame das partes-animais"));
    missionDescriptions.add(new LocalizedText("Break 10 obstacles with one INITIAL BOOST", "Quebre 10 obstáculos com o TURBO INICIAL"));
    missionDescriptions.add(new LocalizedText("Have your exploded head collect 30 coins in one game", "Colete 30 moedas com sua cabeça explodida em um jogo"));
    missionDescriptions.add(new LocalizedText("Earn 100 bonus coins for complete coin groups in one game", "Ganhe 100 moedas bônus por coletar grupos completos"));
    missionDescriptions.add(new LocalizedText("Collect 15 diamonds in one game", "Colete 15 diamantes em um jogo"));
    // Indices 119 to 124 cover precision sections: surviving one to four sections, being captured
    // in one, and collecting every coin in one.
    missionDescriptions.add(new LocalizedText("Survive a precision section", "Sobreviva a uma seção de precisão"));
    missionDescriptions.add(new LocalizedText("Survive 2 precision sections in one game", "Sobreviva a 2 seções de precisão"));
    missionDescriptions.add(new LocalizedText("Survive 3 precision sections in one game", "Sobreviva a 3 seções de precisão"));
    missionDescriptions.add(new LocalizedText("Survive 4 precision sections in one game", "Sobreviva a 4 seções de precisão"));
    missionDescriptions.add(new LocalizedText("Get captured while on a precision section", "Seja capturado em uma seção de precisao"));
    missionDescriptions.add(new LocalizedText("Collect every coin during a precision section", "Colete todas moedas em uma seção de precisão"));
    // From here through index 160, missions come in twelve groups of three rising thresholds with
    // no "in one game" limit. The groups are coins 2,000/4,000/8,000, distance
    // 3,000/6,000/15,000m, bodyparts 20/50/100, transformations 10/20/50, diamonds 15/30/60,
    // revives 2/4/8, power ups 20/50/100, enhancements 5/10/20, bonus animals 3/6/15, deaths
    // 3/6/15, minigame plays 2/5/10 and coin groups 50/100/200. This entry is index 125.
    missionDescriptions.add(new LocalizedText("Collect 2,000 coins", "Colete 2.000 moedas"));
    missionDescriptions.add(new LocalizedText("Collect 4,000 coins", "Colete 4.000 moedas"));
    missionDescriptions.add(new LocalizedText("Collect 8,000 coins", "Colete 8.000 moedas"));
    missionDescriptions.add(new LocalizedText("Run 3,000m", "Percorra 3.000m"));
    missionDescriptions.add(new LocalizedText("Run 6,000m", "Percorra 6.000m"));
    missionDescriptions.add(new LocalizedText("Run 15,000m", "Percorra 15.000m"));
    missionDescriptions.add(new LocalizedText("Collect 20 bodyparts", "Colete 20 partes-animais"));
    missionDescriptions.add(new LocalizedText("Collect 50 bodyparts", "Colete 50 partes-animais"));
    missionDescriptions.add(new LocalizedText("Collect 100 bodyparts", "Colete 100 partes-animais"));
    missionDescriptions.add(new LocalizedText("Complete 10 transformations", "Complete 10 transformações"));
    missionDescriptions.add(new LocalizedText("Complete 20 transformations", "Complete 20 transformações"));
    missionDescriptions.add(new LocalizedText("Complete 50 transformations", "Complete 50 transformações"));
    missionDescriptions.add(new LocalizedText("Collect 15 diamonds", "Colete 15 diamantes"));
    missionDescriptions.add(new LocalizedText("Collect 30 diamonds", "Colete 30 diamantes"));
    missionDescriptions.add(new LocalizedText("Collect 60 diamonds", "Colete 60 diamantes"));
    missionDescriptions.add(new LocalizedText("Revive 2 times", "Reviva 2 vezes"));
    missionDescriptions.add(new LocalizedText("Revive 4 times", "Reviva 4 vezes"));
    missionDescriptions.add(new LocalizedText("Revive 8 times", "Reviva 8 vezes"));
    missionDescriptions.add(new LocalizedText("Collect 20 power ups", "Colete 20 poderes"));
    missionDescriptions.add(new LocalizedText("Collect 50 power ups", "Colete 50 poderes"));
    missionDescriptions.add(new LocalizedText("Collect 100 power ups", "Colete 100 poderes"));
    missionDescriptions.add(new LocalizedText("Use 5 enhancements", "Use 5 melhorias"));
    missionDescriptions.add(new LocalizedText("Use 10 enhancements", "Use 10 melhorias"));
    missionDescriptions.add(new LocalizedText("Use 20 enhancements", "Use 20 melhorias"));
    missionDescriptions.add(new LocalizedText("Play with 3 bonus animals", "Jogue com 3 animais bônus"));
    missionDescriptions.add(new LocalizedText("Play with 6 bonus animals", "Jogue com 6 animais bônus"));
    missionDescriptions.add(new LocalizedText("Play with 15 bonus animals", "Jogue com 15 animais bônus"));
    missionDescriptions.add(new LocalizedText("Die 3 times", "Morra 3 vezes"));
    missionDescriptions.add(new LocalizedText("Die 6 times", "Morra 6 vezes"));
    missionDescriptions.add(new LocalizedText("Die 15 times", "Morra 15 vezes"));
    missionDescriptions.add(new LocalizedText("Play the bodypart minigame 2 times", "Jogue 2 vezes o minigame das partes-animais"));
    missionDescriptions.add(new LocalizedText("Play the bodypart minigame 5 times", "Jogue 5 vezes o minigame das partes-animais"));
    missionDescriptions.add(new LocalizedText("Play the bodypart minigame 10 times", "Jogue 10 vezes o minigame das partes-animais"));
    missionDescriptions.add(new LocalizedText("Collect 50 complete coin groups", "Colete 50 grupos completos de moedas"));
    missionDescriptions.add(new LocalizedText("Collect 100 complete coin groups", "Colete 100 grupos completos de moedas"));
    missionDescriptions.add(new LocalizedText("Collect 200 complete coin groups", "Colete 200 grupos completos de moedas"));
    // The last four missions, indices 161 to 164, come after the tiered groups. Index 164 is the
    // final entry.
    missionDescriptions.add(new LocalizedText("Collect 4 bodyparts during one DASH", "Colete 4 partes-animais durante um VELOZ"));
    missionDescriptions.add(new LocalizedText("Collect 10 coin groups with the chameleon in one game", "Colete 10 grupos completos de moedas com o camaleao em um jogo"));
    missionDescriptions.add(new LocalizedText("Touch the ceiling with the dog", "Toque no teto com a cachorra"));
    missionDescriptions.add(new LocalizedText("Touch nothing but coins during a precision section", "Toque apenas em moedas durante uma seção de precisão"));
  }


  // ui
  public LocalizedText loadingText = new LocalizedText("Stabilizing animal fusions...",
      "Estabilizando fusões animais...");
  /**
   * The trailing space keeps a score appended after it apart from the colon, for example "BEST:
   * 1200" or "MELHOR: 1200".
   */
  public LocalizedText bestPrefix = new LocalizedText("BEST: ", "MELHOR: ");

  // rate app box
  public LocalizedText likeOurPage = new LocalizedText("LIKE OUR PAGE", "CURTA NOSSA PÁGINA");
  public LocalizedText thankYou = new LocalizedText("THANK YOU!!", "OBRIGADO!!");

  /**
   * Fields from here to gameDescription read as a chain of fragments. Each one ends or starts with
   * the space or punctuation needed to join it to a neighbouring number.
   */
  public LocalizedText shareWithFriends = new LocalizedText("SHARE WITH FRIENDS", "DIGA A SEUS AMIGOS");
  public LocalizedText gameCredit = new LocalizedText("Animal Fusion by Brightleaf","Animal Fusion, por Brightleaf");
  public LocalizedText myBestIs = new LocalizedText("My best is ","Meu melhor é ");
  /**
   * Starts with " m." so that it closes the distance figure placed before it. It ends with a space
   * so that a level number can follow.
   */
  public LocalizedText onLevelText = new LocalizedText(" m. I am on level "," m. Estou no nível ");
  /**
   * Begins with ". " so that it can follow a level number directly. The two versions are not
   * word-for-word translations: the Portuguese one drops the gameplay list.
   */
  public LocalizedText gameDescription = new LocalizedText(
      ". Play now with 200+ animal fusions, beautiful sceneries and unique gameplay"
    , ". Divirta-se com mais de 200 fusões animais nesse joguinho brasileiro");


  /**
   * Each prompt is split over two lines by one "\n" in both languages. The buttons after it are
   * single words or short phrases.
   */
  public LocalizedText enjoyingGamePrompt = new LocalizedText("ENJOYING THE GAME\nSO FAR?","GOSTANDO DO JOGO\nATÉ AGORA?");
  public LocalizedText reviewPrompt = new LocalizedText("PLEASE LEAVE US A\nREVIEW","POR FAVOR DEIXE SUA\nAVALIAÇÃO");
  public LocalizedText feedbackPrompt = new LocalizedText("PLEASE SEND US SOME\nFEEDBACK","POR FAVOR ENVIE SEU\nFEEDBACK");
  public LocalizedText yesButton = new LocalizedText("YES","SIM");
  public LocalizedText sureButton = new LocalizedText("SURE!","CLARO!");
  /**
   * Identical in both languages. It is still a LocalizedText, like the rest.
   */
  public LocalizedText okButton = new LocalizedText("OK","OK");
  public LocalizedText noButton = new LocalizedText("NO","NÃO");
  public LocalizedText notNowButton = new LocalizedText("NOT NOW","DEPOIS");
  public LocalizedText neverButton = new LocalizedText("NEVER!!","NUNCA!!");


  public LocalizedText statsTitle = new LocalizedText("STATS","DADOS");
  /**
   * The heading plus four indented rows make five "\n"-terminated lines in both languages. Rows
   * are indented by three spaces. Adding a row to one language only would make the two versions
   * differ in line count.
   */
  public LocalizedText coinStats = new LocalizedText(
      "COINS\n   current\n   most collected\n   ever collected\n   groups collected\n"
    , "MOEDAS\n   agora\n   mais coletadas\n   total coletadas\n   grupos coletados\n");
  /**
   * Heading plus three rows, each ending in "\n", in both languages. It has the same shape as the
   * coin block minus the groups row.
   */
  public LocalizedText diamondStats = new LocalizedText(
      "DIAMONDS\n   current\n   most collected\n   ever collected\n"
    , "DIAMANTES\n   agora\n   mais coletados\n   total coletados\n");
  /**
   * Four lines in each language. The third row counts distance travelled by the exploded head, a
   * figure the stats screen tracks apart from the run distance.
   */
  public LocalizedText distanceStats = new LocalizedText(
      "DISTANCE\n   total\n   best\n   total exploded head\n"
    , "DISTÂNCIA\n   total\n   máxima\n   total cabeça explodida\n");
  /**
   * Heading and four rows in both languages. The rows cover the most and total transformations,
   * collected bodyparts and unique fusions.
   */
  public LocalizedText transformationStats = new LocalizedText(
      "TRANSFORMATIONS\n   most\n   total\n   total bodyparts collected\n   unique animal fusions\n"
    , "TRANSFORMAÇÕES\n   máximo\n   total\n   partes-animais coletadas\n   fusões animais diferentes\n");
  /**
   * Three lines each: a heading and the two rows "most" and "total".
   */
  public LocalizedText revivalStats = new LocalizedText("REVIVALS\n   most\n   total\n","REVIVIDAS\n   máximo\n   total\n");
  /**
   * Unlike the blocks above, this one has no heading or indentation. It is just three
   * "\n"-terminated rows, in mixed case.
   */
  public LocalizedText timeStats = new LocalizedText("Time PLayed\nSessions\nGame Sessions\n"
    , "Tempo Jogado\nSessões\nSessões de jogo\n");
  /**
   * Five lines each: the heading, then level, completed, skipped and restarts.
   */
  public LocalizedText missionStats = new LocalizedText(
      "MISSIONS\n   level\n   completed\n   skipped\n   restarts\n"
    , "MISSÕES\n   nível\n   completadas\n   puladas\n   reinícios\n");
  /**
   * Eight lines in each language: the heading, six causes of death, then a total row. The causes
   * are in a fixed order that both versions share.
   */
  public LocalizedText deathStats = new LocalizedText(
      "DEATHS\n   out of time\n   stationary spike\n   moving spike\n   ahead bodypart\n   behind bodypart\n   captured\n   total\n"
    , "MORTES\n   tempo esgotado\n   espinho fixo\n   espinho móvel\n   à frente da parte-animal\n   atrás da parte-animal\n   capturado\n   total\n");
  /**
   * Eight lines each: the heading, the five power ups in alphabetical English order, a total row
   * and a canceled row.
   */
  public LocalizedText powerUpStats = new LocalizedText(
      "POWER UPS\n   dash\n   freeze\n   ghost\n   magnet\n   midas\n   total\n   canceled\n"
    , "PODERES\n   veloz\n   gelo\n   fantasma\n   ímã\n   midas\n   total\n   cancelados\n");
  /**
   * Six lines each: the heading, the four enhancements, then a total row.
   */
  public LocalizedText enhancementStats = new LocalizedText(
      "ENHANCEMENTS\n   more coins\n   no spike\n   initial boost\n   slow bodypart\n   total\n"
    , "MELHORIAS\n   mais moedas\n   sem espinhos\n   turbo inicial\n   parte-animal devagar\n   total\n");
  /**
   * Three rows with no heading. Unlike the other stats blocks, the last row has no trailing "\n"
   * in either language.
   */
  public LocalizedText minigameStats = new LocalizedText("Obstacles Broken\nRewards Claimed\nMinigame Best Score"
    ,"Obstáculos Quebrados\nRecompensas Coletada\nMelhor Pontuação no Minigame");
  public LocalizedText unlockAllAnimals = new LocalizedText("UNLOCK ALL ANIMALS","LIBERE TODOS ANIMAIS");
  public LocalizedText readyButton = new LocalizedText("READY!","PRONTO!");
  public LocalizedText purchaseAllAnimals = new LocalizedText("PURCHASE ALL ANIMALS","COMPRE TODOS ANIMAIS");
  /**
   * Describes a one-session unlock of animals and power ups. The wording is display text only.
   * This class defines no duration or price.
   */
  public LocalizedText unlockAllDescription = new LocalizedText(
      "Unlock all animals and power ups for one session and experience how awesome it is to play with them all!!"
    , "Libere todos animais e poderes por uma sessão de jogo e experiencie o quão divertido é jogar com todos eles!!");
  /**
   * Begins with "Or", so it reads as a follow-on to unlockAllDescription when shown after it.
   */
  public LocalizedText purchaseAllDescription = new LocalizedText(
      "Or purchase all animals for a special price and play with them all indefinitely!!"
    , "Ou compre todos animais por um preço especial e jogue com todos eles pra sempre!!");
  public LocalizedText aboutTitle = new LocalizedText("ABOUT", "SOBRE");
  public LocalizedText privacyPolicy = new LocalizedText("Privacy\nPolicy","Política de\nPrivacidade");

  public LocalizedText helpTitle = new LocalizedText("HELP","AJUDA");
  /**
   * One "\n" splits the label over two lines in both languages.
   */
  public LocalizedText resetTutorial = new LocalizedText("Reset Tutorial\nPop Ups","Resete Pop Ups de\nTutorial");
  /**
   * The + operators join the string literals into a single constant string, the same as writing it
   * as one literal. Each version has a heading line and seven bullets. Every bullet starts with
   * two spaces and "-> " and ends with "\n".
   */
  public LocalizedText gameplayHelp = new LocalizedText(
      "GAMEPLAY\n"+
      "  -> Collect bodyparts to complete transformations while avoiding obstacles and spikes in order to keep moving forward.\n"+
      "  -> Do not get too far away from the next bodypart nor let its time run out, otherwise you will explode.\n"+
      "  -> Spikes will kill you unless you have the right power up. Obstacles will break if you hit them with max velocity.\n"+
      "  -> When you are ahead of a bodypart, hit a obstacle to slow down. But do not get too close to that cage!\n"+
      "  -> Complete a transformation for every 4 bodyparts collected, although there is a chance to transform directly into a bonus animal.\n"+
      "  -> While playing with a bonus animal, collect coins, enjoy the view and do not worry about dying.\n"+
      "  -> When you run out of transformations, you play with a last animal. Purchase new animals and additional animal repetitions to play for longer.\n"
      , "GERAL\n"+
      "  -> Colete partes-animais para completar transformações, evitando obstáculos e espinhos para continuar seguindo em frente.\n"+
      "  -> Não fique muito longe da próxima parte-animal nem deixe que seu tempo acabe, caso contrário você irá explodir.\n"+
      "  -> Espinhos irão te matar a menos que você tenha o poder certo. Obstáculos quebrarão se você atingí-los na velocidade máxima.\n"+
      "  -> Quando estiver à frente de uma parte-animal, bata em um obstáculo para desacelerar. Mas não chegue muito perto da jaula!\n"+
      "  -> Complete uma transformação a cada 4 partes-animais coletadas, entretanto existe uma chance de se transformar diretamente em um animal bônus.\n"+
      "  -> Ao jogar com um animal bônus, colete moedas, aprecie a paisagem e não se preocupe em morrer.\n"+
      "  -> Quando suas transformações acabarem, você joga com um último animal. Compre novos animais e repetições adicionais para jogar por mais tempo.\n");
  /**
   * A heading and six bullets per language, in the same "  -> " bullet style as gameplayHelp. The
   * Portuguese version ends with "\n"; the English one does not.
   */
  public LocalizedText powerUpsHelp = new LocalizedText(
      "POWER UPS\n"+
      "  -> Swipe left of right when a power up is activated to cancel it.\n"+
      "  -> DASH: super velocity for a short period of time. Be careful not to get too far from the next bodypart and end up exploding.\n"+
      "  -> FREEZE: objects get frozen and stop moving. You can collect the next bodypart faster this way.\n"+
      "  -> GHOST: hit neither obstacles nor spikes while it is activated.\n"+
      "  -> MAGNET: attract coins and time items when passing nearby them.\n"+
      "  -> MIDAS: transform obstacles and spikes into coins whenever you touch them."
      , "PODERES\n"+
      "  -> Arraste o dedo para o lado quando um poder estiver ativado para cancelá-lo.\n"+
      "  -> VELOZ: super velocidade por um curto tempo. Cuidado para não ficar muito longe da próxima parte-animal e acabar explodindo.\n"+
      "  -> GELO: objetos são congelados e param de se mover. Um jeito rápido de coletar a próxima parte-animal.\n"+
      "  -> FANTASMA: você não bate nem em obstáculos nem em espinhos com esse poder.\n"+
      "  -> ÍMÃ: atraia moedas e itens de tempo quando estiver próximo a eles.\n"+
      "  -> MIDAS: transforme obstáculos e espinhos em moedas quando tocá-los.\n");

  public LocalizedText rewardTitle = new LocalizedText("REWARD","RECOMPENSA");
  public LocalizedText readyLabel = new LocalizedText("READY!","PRONTO!");
  /**
   * Milestone strings from here to goClaimPrize come in pairs that wrap a distance figure. The
   * figure itself never appears in this class.
   */
  public LocalizedText milestoneReached = new LocalizedText("MILESTONE REACHED","META ATINGINDA");
  /**
   * Ends with a space for a number. Followed by 500 and then milestoneUnlockSuffix, the English
   * text reads "Reach 500m", with "to unlock" on the next line.
   */
  public LocalizedText reachPrefix = new LocalizedText("Reach ","Alcance ");
  public LocalizedText milestoneUnlockSuffix = new LocalizedText("m\nto unlock","m\npra liberar");
  /**
   * Pairs with claimPrizeSuffix in the same way. "Reached " followed by 500 and then that suffix
   * gives "Reached 500m" with "claim the prize" on the next line.
   */
  public LocalizedText reachedPrefix = new LocalizedText("Reached ","Alcançou ");
  public LocalizedText claimPrizeSuffix = new LocalizedText("m\nclaim the prize","m\npegue o prêmio");
  /**
   * Ends with a space after "You have reached". Followed by 1000 and then newAnimalUnlocked, it
   * reads "You have reached 1000m." and announces the new animal on the next line.
   */
  public LocalizedText congratulationsText = new LocalizedText("CONGRATULATIONS!!\nYou have reached ",
      "PARABÉNS!!\nVocê alcancou ");
  /**
   * Starts with "m." so that it closes the distance number placed before it.
   */
  public LocalizedText newAnimalUnlocked = new LocalizedText( "m.\nNow you can play with a new animal!"
    , "m.\nAgora você pode jogar com um novo animal!");
  /**
   * Same text as reachPrefix, but a separate object. Its matching suffix, unlockSuffix, ends in
   * "\n" rather than putting the newline in the middle.
   */
  public LocalizedText reachLabel = new LocalizedText("Reach ","Alcance ");
  public LocalizedText unlockSuffix = new LocalizedText("m to unlock\n","m pra liberar\n");
  public LocalizedText youHaveReached = new LocalizedText("You have reached ","Você alcançou  ");
  /**
   * Starts with "m" to close a distance. It follows youHaveReached, and the pair reads "You have
   * reached 1000m" with the menu instruction on the next line.
   */
  public LocalizedText goClaimPrize
    = new LocalizedText("m\nGo to main menu and claim your prize!","m\nVá ao menu inicial e pegue o prêmio!");
  /**
   * Split over two lines by "\n". The yes and no buttons that follow repeat the text of yesButton
   * and noButton as separate objects.
   */
  public LocalizedText exitGamePrompt = new LocalizedText("EXIT THE\nGAME?","SAIR DO\nJOGO?");
  public LocalizedText yesExit = new LocalizedText("YES","SIM");
  public LocalizedText noExit = new LocalizedText("NO","NÃO");

  /**
   * English uses "the" for both article fields, while Portuguese needs "o" for masculine and "a"
   * for feminine nouns. For the names below, "calopsita" and "cachorra" take "a", and "golfinho"
   * takes "o".
   */
  public LocalizedText articleThe = new LocalizedText("the","o");
  public LocalizedText articleTheFem = new LocalizedText("the","a");
  /**
   * From here, each animal name is followed by its one-line control hint. Names are lowercase in
   * both languages.
   */
  public LocalizedText cockatielName = new LocalizedText("cockatiel","calopsita");
  public LocalizedText flyControl = new LocalizedText("Touch and Hold to Fly","Toque e Segure pra Voar");

  /**
   * The Portuguese name is the feminine "cachorra", so it pairs with articleTheFem's "a", not
   * articleThe's "o".
   */
  public LocalizedText dogName = new LocalizedText("dog","cachorra");
  public LocalizedText jumpControl = new LocalizedText("Tap to Jump, Hold to go Higher"
    ,  "Toque para pular, Segure para pular Mais");
  /**
   * Masculine in Portuguese ("golfinho"), so it takes articleThe.
   */
  public LocalizedText dolphinName = new LocalizedText("dolphin","golfinho");
  public LocalizedText diveControl = new LocalizedText("Touch and Hold to Dive","Toque e Segure pra Mergulhar");

  public LocalizedText giraffeName = new LocalizedText("giraffe","girafa");
  public LocalizedText lowerHeadControl = new LocalizedText("Touch and Hold to Lower your Head"
    ,"Toque e Segure pra Abaixar a Cabeça");
  public LocalizedText hippoName = new LocalizedText("hippopotamus","hipopótamo");
  public LocalizedText diveJumpControl = new LocalizedText("Touch and Hold to Dive, Tap to Jump"
    ,"Toque e Segure pra Mergulhar, Toque pra Pular");

  public LocalizedText batName = new LocalizedText("bat","morcego");
  public LocalizedText flapControl = new LocalizedText("Tap to Flap your Wings","Toque para Bater suas Asas");
  public LocalizedText chameleonName = new LocalizedText("chameleon","camaleão");
  public LocalizedText changeBranchControl = new LocalizedText("Tap to Change Branches"
    ,"Toque para Mudar de Galho");

  public LocalizedText fishName = new LocalizedText("fish","peixe");
  /**
   * Same text in both languages as diveControl, kept as a separate field so that each animal has
   * its own hint object.
   */
  public LocalizedText swimControl = new LocalizedText("Touch and Hold to Dive","Toque e Segure pra Mergulhar");
  /**
   * "ovelha" is feminine in Portuguese, so it takes articleTheFem.
   */
  public LocalizedText sheepName = new LocalizedText("sheep","ovelha");
  public LocalizedText stopJumpControl = new LocalizedText("Touch and Hold to Stop Jumping"
    ,"Toque e Segure pra Parar de Pular");

  /**
   * Menu section titles in capitals. The same two title texts are declared again near the end of
   * the class as animalsLabel and powerUpsLabel, as separate objects.
   */
  public LocalizedText animalsTitle = new LocalizedText("ANIMALS","ANIMAIS");
  public LocalizedText powerUpsTitle = new LocalizedText("POWER UPS","PODERES");
  public LocalizedText getCoinsButton = new LocalizedText("GET COINS","COMPRAR MOEDAS");

  public LocalizedText upgradesTitle = new LocalizedText("UPGRADES","APRIMORAMENTOS");
  public LocalizedText skipMissionsButton = new LocalizedText("SKIP MISSIONS","PULAR MISSÕES");

  public LocalizedText enhancementsTitle = new LocalizedText("ENHANCEMENTS","MELHORIAS");

  /**
   * Three fixed slot labels, numbered 1 to 3. The number is part of the text in both languages,
   * not added at run time.
   */
  public LocalizedText mission1Label = new LocalizedText("Mission 1","Missão 1");
  public LocalizedText mission2Label = new LocalizedText("Mission 2","Missão 2");
  public LocalizedText mission3Label = new LocalizedText("Mission 3","Missão 3");

  public LocalizedText shopTitle = new LocalizedText("SHOP","LOJA");
  /**
   * The three checkout steps carry their step number in the text. step2Item is "2. ITEM" in both
   * languages.
   */
  public LocalizedText step1Category = new LocalizedText("1. CATEGORY", "1. CATEGORIA");
  public LocalizedText step2Item = new LocalizedText("2. ITEM", "2. ITEM");
  public LocalizedText step3Checkout = new LocalizedText("3. CHECKOUT", "3. FINALIZAR");
  public LocalizedText buyButton = new LocalizedText("BUY","COMPRAR");
  public LocalizedText skipButton = new LocalizedText("SKIP","PULAR");
  public LocalizedText watchButton = new LocalizedText("WATCH","ASSISTIR");
  public LocalizedText freeLabel = new LocalizedText("Free","Grátis");

  /**
   * Both outcomes are split over two lines by "\n" in each language.
   */
  public LocalizedText purchaseSuccess = new LocalizedText("PURCHASE\nSUCCESSFUL", "COMPRA\nREALIZADA");
  public LocalizedText purchaseFailed = new LocalizedText("PURCHASE\nFAILED","COMPRA\nCANCELADA");

  /**
   * Ends with ": " so that a value can follow on the same line. For example, followed by "250" it
   * reads "Price: 250". The later priceText has the same text.
   */
  public LocalizedText priceLabel = new LocalizedText("Price: ","Preço: ");
  public LocalizedText infoLabel = new LocalizedText("Info: ","Info: ");

  public LocalizedText needMoreCoins = new LocalizedText("YOU NEED MORE COINS","PRECISA DE MAIS MOEDAS");
  public LocalizedText needMoreDiamonds = new LocalizedText("YOU NEED MORE DIAMONDS","PRECISA DE MAIS DIAMANTES");
  /**
   * The amounts and the 15-second figure are plain text. The same figures appear again in
   * watchVideoAdDesc, so a change to the reward wording has to be made in both places.
   */
  public LocalizedText watchAdOffer = new LocalizedText("1,000 coins and 5 diamonds\nWatch ad for 15s",
      "1.000 moedas e 5 diamantes\nAssista ad por 15s");

  /**
   * Starts with a space so that it can be appended directly after a mission description, for
   * example "Reach 500m [COMPLETED]".
   */
  public LocalizedText completedTag = new LocalizedText(" [COMPLETED]"," [COMPLETADA]");
  public LocalizedText noMissionsAvailable = new LocalizedText("No more missions available","Sem missões disponíveis");
  /**
   * Starts with "\n", so the tag lands on its own line below whatever text it is appended to.
   */
  public LocalizedText purchasedTag = new LocalizedText("\n[PURCHASED]","\n[COMPRADO]");
  /**
   * Opens a bracket after a newline and does not close it. The text that follows must supply the
   * number and the "]". stackTag below has the same open form.
   */
  public LocalizedText stageTag = new LocalizedText("\n[STAGE ","\n[NÍVEL ");
  public LocalizedText stackTag = new LocalizedText("\n[STACK: ","\n[QUANTIA: ");

  /**
   * Animal entries from here come in pairs: a capitalized title, then a one-sentence bio that
   * names the animal. The names match the ones used in the "Play with" missions.
   */
  public LocalizedText giraffeTitle = new LocalizedText("Giraffe","Girafa");
  public LocalizedText cilaBio = new LocalizedText("Her name is Cila, she wishes she was taller.",
      "Seu nome é Cila, ela queria ser mais alta.");

  public LocalizedText hippoTitle = new LocalizedText("Hippopotamus","Hipopótamo");
  public LocalizedText raiBio = new LocalizedText("His name is Rai, he prefers running over swimming.",
      "Seu nome é Rai, ele gosta mais de correr do que de nadar.");

  public LocalizedText batTitle = new LocalizedText("Bat","Morcego");
  public LocalizedText ardoBio = new LocalizedText("His name is Ardo, he is afraid of the dark.",
      "Seu nome é Ardo, ele tem medo do escuro.");

  public LocalizedText chameleonTitle = new LocalizedText("Chameleon", "Camaleão");
  public LocalizedText tecoBio = new LocalizedText("His name is Teco, he is a very determined guy.",
      "Seu nome é Teco, ele é muito determinado.");

  public LocalizedText fishTitle = new LocalizedText("Fish", "Peixe");
  public LocalizedText tinkyBio = new LocalizedText("His name is Tinky, he dreams all the time about flying.",
      "Seu nome é Tinky, ele sempre sonhou em voar.");

  public LocalizedText sheepTitle = new LocalizedText("Sheep", "Ovelha");
  public LocalizedText laikaBio = new LocalizedText("Her name is Laika, she will be a very good mother.",
      "Seu nome é Laika, ela será uma ótima mãe.");

  public LocalizedText dashI = new LocalizedText("Dash I", "Veloz I");
  public LocalizedText dashIDesc
    = new LocalizedText("Super speed for a short period of time.", "Super velocidade por um curto período.");

  public LocalizedText dashII = new LocalizedText("Dash II", "Veloz II");
  public LocalizedText dashIIDesc = new LocalizedText("Super speed for a short period of time. It lasts longer!",
      "Super velocidade por um curto período. Dura por mais tempo!");

  public LocalizedText dashIII = new LocalizedText("Dash III", "Veloz III");
  public LocalizedText dashIIIDesc = new LocalizedText("Super speed for a short period of time. It lasts even longer!!",
      "Super velocidade por um curto período. Dura ainda mais!!");

  public LocalizedText dashIV = new LocalizedText("Dash IV", "Veloz IV");
  public LocalizedText dashIVDesc = new LocalizedText("Super speed for a short period of time. Almost never-ending!!!",
      "Super velocidade por um curto período. Parece que não acaba!!!");

  /**
   * Same four-tier pattern as the dash entries, with the same rising suffixes in both languages.
   */
  public LocalizedText freezeI = new LocalizedText("Freeze I", "Gelo I");
  public LocalizedText freezeIDesc = new LocalizedText("Objects around you stop moving.",
      "Objetos a seu redor param de se mover.");

  public LocalizedText freezeII = new LocalizedText("Freeze II", "Gelo II");
  public LocalizedText freezeIIDesc = new LocalizedText("Objects around you stop moving. It lasts longer!",
      "Objetos a seu redor param de se mover. Dura por mais tempo!");

  public LocalizedText freezeIII = new LocalizedText("Freeze III", "Gelo III");
  public LocalizedText freezeIIIDesc = new LocalizedText("Objects around you stop moving. It lasts even longer!!",
      "Objetos a seu redor param de se mover. Dura ainda mais!!");

  public LocalizedText freezeIV = new LocalizedText("Freeze IV", "Gelo IV");
  public LocalizedText freezeIVDesc = new LocalizedText("Objects around you stop moving. Almost never-ending!!!",
      "Objetos a seu redor param de se mover. Parece que não acaba!!!");

  /**
   * Ghost tiers follow the same naming and description pattern.
   */
  public LocalizedText ghostI = new LocalizedText("Ghost I", "Fantasma I");
  public LocalizedText ghostIDesc = new LocalizedText("Pass through solid objects.",
      "Passe através de objetos sólidos.");

  public LocalizedText ghostII = new LocalizedText("Ghost II", "Fantasma II");
  public LocalizedText ghostIIDesc = new LocalizedText("Pass through solid objects. It lasts longer!",
      "Passe através de objetos sólidos. Dura por mais tempo!");

  public LocalizedText ghostIII = new LocalizedText("Ghost III", "Fantasma III");
  public LocalizedText ghostIIIDesc = new LocalizedText("Pass through solid objects. It lasts even longer!!",
      "Passe através de objetos sólidos. Dura ainda mais!!");

  public LocalizedText ghostIV = new LocalizedText("Ghost IV", "Fantasma IV");
  public LocalizedText ghostIVDesc = new LocalizedText("Pass through solid objects. Almost never-ending!!!",
      "Passe através de objetos sólidos. Parece que não acaba!!!");

  /**
   * Magnet tiers. The base sentence, "attract coins and time items", matches the MAGNET line in
   * powerUpsHelp.
   */
  public LocalizedText magnetI = new LocalizedText("Magnet I", "Ímã I");
  public LocalizedText magnetIDesc = new LocalizedText("Attract coins and time items.",
      "Atraia moedas e itens de tempo.");

  public LocalizedText magnetII = new LocalizedText("Magnet II", "Ímã II");
  public LocalizedText magnetIIDesc = new LocalizedText("Attract coins and time items. It lasts longer!",
      "Atraia moedas e itens de tempo. Dura por mais tempo!");

  public LocalizedText magnetIII = new LocalizedText("Magnet III", "Ímã III");
  public LocalizedText magnetIIIDesc = new LocalizedText("Attract coins and time items. It lasts even longer!!",
      "Atraia moedas e itens de tempo. Dura ainda mais!!");

  public LocalizedText magnetIV = new LocalizedText("Magnet IV", "Ímã IV");
  public LocalizedText magnetIVDesc = new LocalizedText("Attract coins and time items. Almost never-ending!!!",
      "Atraia moedas e itens de tempo. Parece que não acaba!!!");

  /**
   * "Midas" is the same in both languages for every tier name. Only the descriptions are
   * translated.
   */
  public LocalizedText midasI = new LocalizedText("Midas I", "Midas I");
  public LocalizedText midasIDesc = new LocalizedText("Turn everything you touch into coins.",
      "Transforme em moedas tudo que tocar.");

  public LocalizedText midasII = new LocalizedText("Midas II", "Midas II");
  public LocalizedText midasIIDesc = new LocalizedText("Turn everything you touch into coins. It lasts longer!",
      "Transforme em moedas tudo que tocar. Dura por mais tempo!");

  public LocalizedText midasIII = new LocalizedText("Midas III", "Midas III");
  public LocalizedText midasIIIDesc = new LocalizedText("Turn everything you touch into coins. It lasts even longer!!",
      "Transforme em moedas tudo que tocar. Dura ainda mais!!");

  public LocalizedText midasIV = new LocalizedText("Midas IV", "Midas IV");
  public LocalizedText midasIVDesc = new LocalizedText("Turn everything you touch into coins. Almost never-ending!!!",
      "Transforme em moedas tudo que tocar. Parece que não acaba!!!");

  /**
   * A shop item name paired with its description. The description's amounts repeat those in
   * watchAdOffer.
   */
  public LocalizedText watchVideoAd = new LocalizedText("Watch video ad", "Assista a um vídeo ad");
  public LocalizedText watchVideoAdDesc
    = new LocalizedText("Earn 1,000 coins and 5 diamonds by watching this ad for more than 15s!",
        "Ganhe 1.000 moedas e 5 diamantes ao assistir esse ad por mais de 15s!");

  /**
   * Coin packs hold 10,000, 30,000, 100,000 and 300,000 coins, and diamond packs 30, 90, 300 and
   * 900 diamonds. These amounts exist only as text here, with locale-specific thousands
   * separators.
   */
  public LocalizedText coins10k = new LocalizedText("10,000 coins", "10.000 moedas");
  public LocalizedText coins10kDesc
    = new LocalizedText("A pile of coins, not bad!", "Uma pilha de moedas, nada mal!");

  public LocalizedText coins30k = new LocalizedText("30,000 coins", "30.000 moedas");
  public LocalizedText coins30kDesc = new LocalizedText("Small bag of coins, this is some good change!",
      "Pequeno saco de moedas, um bom troco!");

  public LocalizedText coins100k = new LocalizedText("100,000 coins", "100.000 moedas");
  public LocalizedText coins100kDesc
    = new LocalizedText("Medium chest of coins, the pirate treasure!", "Um baú médio de moedas, o tesouro dos piratas!");

  public LocalizedText coins300k = new LocalizedText("300,000 coins", "300.000 moedas");
  public LocalizedText coins300kDesc
    = new LocalizedText("Big vault of coins, become a banker!", "Um grande cofre de moedas, torne-se um banqueiro!");

  public LocalizedText diamonds30 = new LocalizedText("30 diamonds", "30 diamantes");
  public LocalizedText diamonds30Desc
    = new LocalizedText("A couple of diamonds, have fun!", "Alguns diamantes, divirta-se!");

  public LocalizedText diamonds90 = new LocalizedText("90 diamonds", "90 diamantes");
  public LocalizedText diamonds90Desc
    = new LocalizedText("Small bag of diamonds, you can make a necklace!", "Pequena sacola de diamantes, dá pra fazer um colar!");

  public LocalizedText diamonds300 = new LocalizedText("300 diamonds", "300 diamantes");
  public LocalizedText diamonds300Desc
    = new LocalizedText("Medium chest of diamonds, this is so precious!", "Pequeno baú de diamantes, isso é tão precioso!");

  public LocalizedText diamonds900 = new LocalizedText("900 diamonds", "900 diamantes");
  public LocalizedText diamonds900Desc
    = new LocalizedText("Big vault of diamonds, you can retire now!", "Um grande cofre de diamantes, pode se aposentar!");

  /**
   * Double-coin tiers state 10%, 20%, 30% and 40%, rising by 10 per tier. The percentages are text
   * only and are not read from any value in this class.
   */
  public LocalizedText doubleCoinsI = new LocalizedText("Double Coins I", "Moedas Duplas I");
  public LocalizedText doubleCoinsIDesc = new LocalizedText("10% of the coins will be doubled!",
      "10% das moedas serão duplas!");

  public LocalizedText doubleCoinsII = new LocalizedText("Double Coins II", "Moedas Duplas II");
  public LocalizedText doubleCoinsIIDesc = new LocalizedText("20% of the coins will be doubled!",
      "20% das moedas serão duplas!");

  public LocalizedText doubleCoinsIII = new LocalizedText("Double Coins III", "Moedas Duplas III");
  public LocalizedText doubleCoinsIIIDesc = new LocalizedText("30% of the coins will be doubled!",
      "30% das moedas serão duplas!");

  public LocalizedText doubleCoinsIV = new LocalizedText("Double Coins IV", "Moedas Duplas IV");
  public LocalizedText doubleCoinsIVDesc = new LocalizedText("40% of the coins will be doubled!",
      "40% das moedas serão duplas!");

  /**
   * Double-diamond tiers state 25%, 50%, 75% and 100%, rising by 25 per tier. As with the coin
   * tiers, the numbers appear only in the strings.
   */
  public LocalizedText doubleDiamondsI = new LocalizedText("Double Diamonds I", "Diamantes Duplos I");
  public LocalizedText doubleDiamondsIDesc = new LocalizedText("25% of the diamonds will be doubled!",
      "25% dos diamantes serão duplos!");

  public LocalizedText doubleDiamondsII = new LocalizedText("Double Diamonds II", "Diamantes Duplos II");
  public LocalizedText doubleDiamondsIIDesc = new LocalizedText("50% of the diamonds will be doubled!",
      "50% dos diamantes serão duplos!");

  public LocalizedText doubleDiamondsIII = new LocalizedText("Double Diamonds III", "Diamantes Duplos III");
  public LocalizedText doubleDiamondsIIIDesc = new LocalizedText("75% of the diamonds will be doubled!",
      "75% dos diamantes serão duplos!");

  public LocalizedText doubleDiamondsIV = new LocalizedText("Double Diamonds IV", "Diamantes Duplos IV");
  public LocalizedText doubleDiamondsIVDesc = new LocalizedText("100% of the diamonds will be doubled!",
      "100% dos diamantes serão duplos!");

  /**
   * Repetition tiers state three, four, five and six plays per animal, written as words, not
   * digits, in both languages.
   */
  public LocalizedText animalRepsI = new LocalizedText("Animal Repetitions I", "Repetições animais I");
  public LocalizedText animalRepsIDesc = new LocalizedText("Play up to three times with each animal you have.",
      "Jogue até três vezes com cada animal que você tem.");

  public LocalizedText animalRepsII = new LocalizedText("Animal Repetitions II", "Repetições animais II");
  public LocalizedText animalRepsIIDesc = new LocalizedText("Play up to four times with each animal you have.",
      "Jogue até quatro vezes com cada animal que você tem.");

  public LocalizedText animalRepsIII = new LocalizedText("Animal Repetitions III", "Repetições Animais III");
  public LocalizedText animalRepsIIIDesc = new LocalizedText("Play up to five times with each animal you have.",
      "Jogue até cinco vezes com cada animal que você tem.");

  public LocalizedText animalRepsIV = new LocalizedText("Animal Repetitions IV", "Repetições animais IV");
  public LocalizedText animalRepsIVDesc = new LocalizedText("Play up to six times with each animal you have.",
      "Jogue até seis vezes com cada animal que você tem.");

  /**
   * The four one-time enhancements get a mixed-case name and a description ending in "One time
   * use". Uppercase labels with the same names are declared further down.
   */
  public LocalizedText moreCoinsEnh = new LocalizedText("More Coins", "Mais Moedas");
  public LocalizedText moreCoinsEnhDesc
    = new LocalizedText("Increases the coin frequency. One time use", "Aumenta a frequência das moedas. Uso único");

  public LocalizedText noSpikesEnh = new LocalizedText("No Spikes", "Sem Espinhos");
  public LocalizedText noSpikesEnhDesc
    = new LocalizedText("Get rid of all those spikes. One time use", "Livre-se de todos aqueles espinhos. Uso único");

  public LocalizedText initialBoostEnh = new LocalizedText("Initial Boost", "Turbo Inicial");
  public LocalizedText initialBoostEnhDesc
    = new LocalizedText("Nothing can stop you. One time use", "Nada pode te parar. Uso único");

  public LocalizedText slowBodypartEnh = new LocalizedText("Slow Bodypart", "Parte-animal Devagar");
  public LocalizedText slowBodypartEnhDesc
    = new LocalizedText("All bodyparts get slower. One time use", "Todas partes-animais ficam mais devagar. Uso único");


  /**
   * Each shop category has a one-line hint in both languages. The Portuguese wording is sometimes
   * rephrased rather than translated literally.
   */
  public LocalizedText purchaseAnimalsHint = new LocalizedText("Purchase new animals", "Compre novos animais");
  public LocalizedText purchaseRepsHint = new LocalizedText("Purchase additional animal repetitions",
      "Compre mais repeticões animais");
  public LocalizedText purchaseDoubleCoinsHint = new LocalizedText("Purchase double coins chance increaser",
      "Aumente a frequência das moedas duplas");
  public LocalizedText purchaseDoubleDiamondsHint = new LocalizedText("Purchase double diamonds chance increaser",
      "Aumente a frequência dos diamantes duplos");
  public LocalizedText purchasePowerUpsHint = new LocalizedText("Purchase power-ups", "Compre poderes");
  public LocalizedText purchaseSkippersHint = new LocalizedText("Purchase mission skippers", "Pague para pular missões");
  public LocalizedText purchaseCoinsHint = new LocalizedText("Purchase more coins and diamonds",
      "Compre moedas e diamantes");
  public LocalizedText purchaseEnhancementsHint = new LocalizedText("Purchase enhancements", "Compre melhorias");

  /**
   * Single-line banner texts in capitals for in-run states.
   */
  public LocalizedText animalsLeft = new LocalizedText("ANIMALS LEFT", "ANIMAIS RESTANTES");
  public LocalizedText lastAnimal = new LocalizedText("LAST ANIMAL", "ÚLTIMO ANIMAL");
  public LocalizedText bonusAnimal = new LocalizedText("BONUS ANIMAL", "ANIMAL BÔNUS");
  public LocalizedText precisionSection = new LocalizedText("PRECISION SECTION", "SEÇÃO PRECISÃO");

  /**
   * Uppercase enhancement labels. Their English text matches the names in the "Use ...
   * enhancement" missions.
   */
  public LocalizedText moreCoinsLabel = new LocalizedText("MORE COINS", "MAIS MOEDAS");
  public LocalizedText noSpikeLabel = new LocalizedText("NO SPIKE", "SEM ESPINHOS");
  public LocalizedText initialBoostLabel = new LocalizedText("INITIAL BOOST", "TURBO INICIAL");
  public LocalizedText slowBodypartLabel = new LocalizedText("SLOW BODYPART", "PARTE-ANIMAL DEVAGAR");

  public LocalizedText pauseLabel = new LocalizedText("PAUSE", "PAUSA");
  public LocalizedText gameOverLabel = new LocalizedText("GAME OVER", "FIM DE JOGO");
  /**
   * Six label rows, each ending in a colon, separated by "\n" with no trailing newline. Both
   * languages have six rows in the same order.
   */
  public LocalizedText gameOverStats = new LocalizedText("Death:\nRevivals:\nDistance:\nCoins Collected:\nDiamonds Collected:\nTransformations:"
    ,"Morte:\nRevividas:\nDistância:\nMoedas Coletadas:\nDiamantes Coletados:\nTransformações:");
  public LocalizedText bestLabel = new LocalizedText("Best!!", "Top!!");

  /**
   * Causes of death, short lowercase phrases. Each covers one of the six causes listed in
   * deathStats, though in a different order from that block.
   */
  public LocalizedText capturedCause = new LocalizedText("captured", "capturado");
  public LocalizedText stationarySpikeCause = new LocalizedText("hit stationary spike", "espinho fixo");
  public LocalizedText movingSpikeCause = new LocalizedText("hit moving spike", "espinho móvel");
  public LocalizedText timeUpCause = new LocalizedText("time's up", "tempo esgotado");
  public LocalizedText farBehindCause = new LocalizedText("far behind a bodypart", "longe da parte-animal");
  public LocalizedText farAheadCause = new LocalizedText("far ahead a bodypart", "longe da parte-animal");

  public LocalizedText notPurchased = new LocalizedText("NOT PURCHASED!!", "NÃO COMPRADO!!");
  public LocalizedText perfectLabel = new LocalizedText("PERFECT!", "PERFEITO!");
  /**
   * Singular and plural forms both start with a space. For example, 1 followed by coinUnit gives
   * "1 coin", and 5 followed by coinsUnit gives "5 coins".
   */
  public LocalizedText coinUnit = new LocalizedText(" coin", " moeda");
  public LocalizedText coinsUnit = new LocalizedText(" coins", " moedas");
  /**
   * Has no leading space, unlike the coin units. A number placed before it runs straight on, for
   * example "20sec" or "20s".
   */
  public LocalizedText secUnit = new LocalizedText("sec","s");
  public LocalizedText maxVelLabel = new LocalizedText("MAX VEL!!", "VEL.MÁX.!");

  public LocalizedText dashLabel = new LocalizedText("DASH", "VELOZ");
  public LocalizedText freezeLabel = new LocalizedText("FREEZE", "GELO");
  public LocalizedText ghostLabel = new LocalizedText("GHOST", "FANTASMA");
  public LocalizedText magnetLabel = new LocalizedText("MAGNET", "ÍMÃ");
  public LocalizedText midasLabel = new LocalizedText("MIDAS", "MIDAS");

  public LocalizedText priceText = new LocalizedText("Price: ","Preço: ");
  /**
   * Begins with six spaces and a newline, so "You have: " starts on a fresh line after whatever
   * precedes it.
   */
  public LocalizedText youHaveText = new LocalizedText("      \nYou have: ", "      \nVocê tem: ");
  public LocalizedText watchAdButton = new LocalizedText("Watch an ad","Veja um anúncio");

  /**
   * Both versions are framed by arrows. Their lengths differ, so neither can rely on a fixed
   * character width.
   */
  public LocalizedText swipeCancelHint = new LocalizedText("<----SWIPE TO CANCEL---->","<--ARRASTE PRA CANCELAR-->");
  /**
   * Each rating ends with a space so that a following value or symbol stays separated.
   */
  public LocalizedText ratingBad = new LocalizedText("BAD ","RUIM ");
  public LocalizedText ratingOk = new LocalizedText("OK ","OK ");
  public LocalizedText ratingGood = new LocalizedText("GOOD ","BOM ");
  public LocalizedText ratingExcellent = new LocalizedText("EXCELLENT ","EXCELENTE ");

  public LocalizedText continueButton = new LocalizedText("Continue", "Continuar");
  public LocalizedText playButton = new LocalizedText("Play", "Jogar");
  public LocalizedText skipLabel = new LocalizedText("Skip", "Pular");

  /**
   * Ends with "\n", so a score appended after it appears on the next line.
   */
  public LocalizedText bestScoreHeader = new LocalizedText("Best Score\n","Melhor Pontuação\n");
  public LocalizedText bodypartMinigame = new LocalizedText("BODYPART MINIGAME", "MINIGAME DAS PARTES-ANIMAIS");
  /**
   * Starts with a space and follows a count of 1. minigamePlural covers other counts. Both state
   * the same rule: 4 coins per point and a diamond for every 50 points. Under that rule, 120
   * points would yield 480 coins and 2 diamonds.
   */
  public LocalizedText minigameSingular = new LocalizedText(
      " unique bodypart collected\n-Touch the screen to shoot\n-Earn 4 coins for each point\n-Earn a diamond for every 50 points"
    , " parte-animal coletada\n-Toque na tela para atirar\n-Ganhe 4 moedas pra cada ponto\n-Ganhe um diamante a cada 50 pontos");
  /**
   * Same text as minigameSingular except for the plural noun phrase at the start. A rule change
   * has to be edited in both fields and both languages.
   */
  public LocalizedText minigamePlural = new LocalizedText(
      " unique bodyparts collected\n-Touch the screen to shoot\n-Earn 4 coins for each point\n-Earn a diamond for every 50 points"
    , " partes-animais coletadas\n-Toque na tela para atirar\n-Ganhe 4 moedas pra cada ponto\n-Ganhe um diamante a cada 50 pontos");
  public LocalizedText rewardHeader = new LocalizedText("REWARD\n", "PRÊMIO\n");
  /**
   * Split over two lines by "\n" in both languages.
   */
  public LocalizedText comboBreaker = new LocalizedText("COMBO\nBREAKER","QUEBRA\nCOMBO");

  public LocalizedText tutorialTitle = new LocalizedText("TUTORIAL", "TUTORIAL");
  public LocalizedText gotItButton = new LocalizedText("Got It","Entendi");
  /**
   * Tutorial texts from here are single sentences or short pairs of sentences in each language,
   * without line breaks.
   */
  public LocalizedText resetTutorialHint = new LocalizedText(
      "You can reset the tutorial pop ups on the help section of the main menu at anytime."
    , "Você pode resetar as pop ups de tutorial a qualquer momento na seção de ajuda no menu principal.");
  public LocalizedText collectAllHint = new LocalizedText(
      "Collect all bodyparts. Do not get too far from them nor let them run out of time."
    , "Colete todas partes-animais. Não fique muito longe delas nem deixe o tempo acabar.");
  public LocalizedText timeRunningOutHint = new LocalizedText(
      "The next bodypart is running out of time, collect additional time items."
    , "O tempo da próxima parte-animal está acabando, colete itens de tempo.");
  public LocalizedText tooFarHint = new LocalizedText("The bodypart is getting too far from you. Catch up with it."
    , "A parte-animal está ficando muito longe. Aproxime-se dela.");
  public LocalizedText perfectionHint = new LocalizedText(
      "Collect all coins in a coin group to earn a bonus for perfection."
    , "Colete todas moedas em um grupo para ganhar um bônus pela perfeição.");
  public LocalizedText breakObstacleHint = new LocalizedText(
      "You break an obstacle when you hit it at max speed.","Você quebra um obstáculo quando o atinge na velocidade máxima.");
  /**
   * The Portuguese version ends at "frear", without the English clause about collecting the
   * bodypart.
   */
  public LocalizedText aheadHint = new LocalizedText(
      "When ahead of a bodypart, hit an obstacle to slow down and collect it."
    , "Quando estiver à frente de uma parte-animal, bata em um obstáculo para frear.");
  public LocalizedText cancelPowerUpHint = new LocalizedText(
      "Swipe your finger to the side if you want to cancel a power up."
    , "Arraste o dedo para o lado se quiser cancelar o poder.");
  public LocalizedText cancelBehindHint = new LocalizedText(
      "Cancel this power up by swiping so you do not leave the bodypart behind."
    , "Cancele esse poder arrastando o dedo para que não deixe a parte-animal para trás.");
  public LocalizedText outOfRepsHint = new LocalizedText(
      "When you run out of animal repetitions, you play with a last animal. Visit the shop for more."
    , "Quando suas repeticões animais acabam, você joga com um último animal. Visite a loja para mais.");
  public LocalizedText bonusAnimalHint = new LocalizedText(
      "Bonus animals do not die. They can even be ones you have not yet purchased!"
    , "Animais bônus não morrem. Podem até ser um dos que você ainda não comprou!");

  {
    // Runs after every field initializer above it, so everything declared before this block
    // already exists when the method runs. The fields declared after this block are still null
    // during the call, and the method reads none of them.
    initMissionsAndRanks();
  }

  /**
   * Field initializers after the block run last during construction. Each label here is split over
   * two lines by one "\n".
   */
  public LocalizedText bestDistanceLabel = new LocalizedText("Best\nDistance","Melhor\nDistância");
  public LocalizedText mostTransformationsLabel = new LocalizedText("Most\nTransformations","Mais\nTransformações");
  public LocalizedText completedMissionsLabel = new LocalizedText("Completed\nMissions","Missões\nCompletas");
  public LocalizedText animalRepsLabel = new LocalizedText("Animal\nRepetitions","Repetições\nAnimais");
  public LocalizedText doubleCoinsChanceLabel = new LocalizedText("Double Coins\nChance","Chance\nMoeda Dupla");
  public LocalizedText doubleDiamondsChanceLabel = new LocalizedText("Double Diamonds\nChance","Chance\nDiamante Duplo");

  /**
   * Same texts as animalsTitle and powerUpsTitle, but new, separate LocalizedText objects.
   */
  public LocalizedText animalsLabel = new LocalizedText("ANIMALS","ANIMAIS");
  public LocalizedText powerUpsLabel = new LocalizedText("POWER UPS","PODERES");
}
