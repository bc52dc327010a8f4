package app.telbezo;

/**
 * Ids run 1 to 7 and match TelbeZoTask.kind and the stored progress keys.
 */
public enum ChallengeColor {
   Red(1),
   Blue(2),
   Yellow(3),
   Purple(4),
   Green(5),
   Orange(6),
   Pink(7);

   int colorId;

   private ChallengeColor(int colorId) {
      this.colorId = colorId;
   }

   public int getColorId() {
      return this.colorId;
   }
}
