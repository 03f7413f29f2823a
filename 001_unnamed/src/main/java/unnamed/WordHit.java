package unnamed;

/*
 * Class that holds characters for a word match (word in one of the user
 * sequences being compared, and the extended length if the word is extended)
 * indexes in the user sequence and database sequence where the word occurs,
 * and the score for this word.
 */

public final class WordHit {
  public int databaseIndex, userIndex, score, extendedLength;
  public char[] matchedWord;

  public WordHit(char[] matchedWord, int userIndex, int databaseIndex) {
    this.matchedWord = matchedWord;
    this.databaseIndex = databaseIndex;
    this.userIndex = userIndex;
    // extendedLength starts as the word's own length, and score starts at 0.
    extendedLength = matchedWord.length;
  }

  /** Length is difference between database and user seq start indexes */
  public final int length() {
    // This returns the difference between the two start indexes, not a word length. It is negative
    // when userIndex is larger, e.g. database 120 and user 20 give 100.
    return (databaseIndex-userIndex);
  }

  /** Textual output for debugging */
  public final String toString() {
    StringBuffer buffer = new StringBuffer();

    buffer.append("SingleWordHit with \n");
    buffer.append("Matched Word: " + String.valueOf(matchedWord) + "\n");
    buffer.append("Score for this Hit: " + score + "\n");
    buffer.append("With Extended Length: " + extendedLength + "\n");
    buffer.append("Index in User Sequence: " + userIndex + "\n");
    buffer.append("Index in Database Sequence: " + databaseIndex + "\n");

    return buffer.toString();
  }
}
