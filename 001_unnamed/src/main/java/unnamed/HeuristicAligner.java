/*
 * Aligns two sequences heuristically. A similarity search of the second sequence against the first
 * gives an anchor, and a window around that anchor's diagonal is cut from both sequences and
 * aligned by the banded affine aligner. The aligned window is then placed between the raw head and
 * tail to form alignedSequences. The gap setters and setOwner write into the shared aligner, so
 * they must be called before align.
 */
package unnamed;

import java.util.ArrayList;

/** Calculates optimal banded affine aligner using only a certain area around the main SimSearch-diagonal.*/
public final class HeuristicAligner implements SequenceViewContract 
{
	public BandedAffineAligner aligner;
	public char[][] alignedSequences;
	
	public HeuristicAligner(){
		this(new MatchScorer());
	}
	public HeuristicAligner(AlignOptions opts){
		aligner = new BandedAffineAligner(opts);
		aligner.tolerance = 100;
	}
	
	/**
	 * Also sets the extension penalty to one less than the opening penalty, but at least 1: open
	 * 10 gives 9, and open 1 gives 1; call setGapExtend afterwards to override it.
	 */
	public void setGapOpen( int GapOpenPenalty){
		aligner.gapOpen = GapOpenPenalty;
		aligner.gapExtend = Math.max(1, GapOpenPenalty-1);
	}
	public void setGapExtend( int GapExtendPenalty){
		aligner.gapExtend = GapExtendPenalty;
	}	
    public void setGapOpenPenalty(int openPenalty) {
    	aligner.gapOpen = openPenalty;
    }
	public void complete() throws Exception{}
	
	public String getDescription() {return "Heuristic Alignment. Finds an alignment for the longest overlapping region. First uses SimSearch to find overlapping regions, then aligns in a band around the longes region.";}
	public String getName() {return "HeuristicAlignment";}
	public String getHelpText() {return "1.0";}
	public String getTitle() {return "Heuristic Alignment";}

	public void align(char[][] rawSequences, byte[][] qualities)
			throws DetailedException {
		//create db
		SequenceDatabase db = new SequenceDatabase("lib", new char[][]{rawSequences[0]});
		
		//uses SimSearch to find matching area
		ScoredAlignment[] saa = db.search(rawSequences[1]);
		// Only the first hit of the first result is used; if there is no hit, the error carries
		// code 4001.
		if(saa==null || saa.length==0 || saa[0]==null || saa[0].results==null || saa[0].results[0]==null) throw new DetailedException("Heuristic alignment is not possible, because the sequences are not similar enough.", 4001);
		
		//calculate main diagonal:
		int atsq = saa[0].results[0].databaseIndex, atrs = saa[0].results[0].databaseIndex+saa[0].results[0].extendedLength; //borders for 1st sequence
		int btsq = saa[0].results[0].userIndex, btrs = saa[0].results[0].userIndex+saa[0].results[0].extendedLength; //borders for 2nd sequence
		int alast = rawSequences[0].length-1, blast = rawSequences[1].length-1;
		// Extends the anchor end along its diagonal until one sequence runs out: anchor ends 90
		// and 60 with last indices 199 and 149 give min(109, 89)=89, so the ends become 179 and
		// 149.
		int atdq = atrs + Math.min(alast-atrs, blast-btrs), btdq = btrs + Math.min(alast-atrs, blast-btrs);

		// Start corner: the point where the anchor's diagonal meets the edge, moved back by
		// tolerance/4 (25 here); anchor starts 40 and 10 give 30 and 0, and then 5 and 0.
		int OGAxa = Math.max(atsq - btsq,0) , OGAya = Math.max(btsq - atsq,0);//top left corner, gravitation to the side, if possible
		OGAxa = Math.max(OGAxa -   aligner.tolerance/4 ,0);
		OGAya = Math.max(OGAya -   aligner.tolerance/4 ,0);
		
		int OGAxf = Math.min(atdq + aligner.tolerance/4 , rawSequences[0].length-1);
		int OGAyf = Math.min(btdq + aligner.tolerance/4 , rawSequences[1].length-1);
		int xap = OGAxa;
		int xbp = OGAya;
		int xfp = OGAxf; 
		int yfp = OGAyf; 
		char[] as = subArray2(rawSequences[0], xap, xfp);
		char[] bs = subArray2(rawSequences[1], xbp, yfp);
		byte[] aq = null;
		byte[] bq = null;
		// Without qualities, the aligner gets zero-filled arrays of the window lengths.
		if(qualities!=null){
			aq = subArray3(qualities[0],  xap, xfp);
			bq = subArray3(qualities[1],  xbp, yfp);
		}else{
			aq = new byte[as.length];
			bq = new byte[bs.length];
		}
		aligner.align(new char[][]{as, bs}, new byte[][]{aq, bq});
		//now we have to redraw the aligner's rows into target sequences...
		int pas = 0, pbs = 0;
		boolean rpas = false, rpbs=false;
		int pase = 0, pbse = 0;
		// Rows 1 and 2 of the aligner hold the two window sequences; this scan finds the last
		// column in each row that is neither '-' nor '~'.
		for(int i = aligner.alignedRows[1].length-1; i>=0; i--){
			char ca = aligner.alignedRows[1][i];
			char cb = aligner.alignedRows[2][i];
			if(!rpas && ca!='-' && ca!='~') {rpas = true; pase = i;}
			if(!rpbs && cb!='-' && cb!='~') {rpbs = true; pbse = i;}
			if(rpas && rpbs) break;
		}
		rpas = false; rpbs = false;
		int pass = 0, pbss = 0;
		// Same scan from the front, finding each row's first real column, so leading and trailing
		// padding of the window alignment is dropped.
		for(int i = 0; i<aligner.alignedRows[1].length; i++){
			char ca = aligner.alignedRows[1][i];
			char cb = aligner.alignedRows[2][i];
			if(!rpas && ca!='-' && ca!='~') {rpas = true; pass = i;}
			if(!rpbs && cb!='-' && cb!='~') {rpbs = true; pbss = i;}
			if(rpas && rpbs) break;
		}
		
		//preanchor gap...
		ArrayList<Character> ast = new ArrayList<Character>();
		ArrayList<Character> bst = new ArrayList<Character>();
		int spas = xap;
		int spbs = xbp;
		// Head before the window: each sequence's raw characters up to its start corner, with the
		// shorter one filled with '~' to the longer one's length.
		for(int i = 0; i<Math.max(OGAxa, OGAya); i++){
			if(OGAxa-i>0){
				ast.add(new Character(rawSequences[0][i]));
			}else{
				ast.add(new Character('~'));
			}
			if(OGAya-i>0){
				bst.add(new Character(rawSequences[1][i]));
			}else{
				bst.add(new Character('~'));
			}
		}
		// Each leading padding column of row 1 removes a '~' from the front of bst if one is
		// there, or else prepends a '~' to ast; the next loop does the same for row 2.
		for(int i = 0; i< pass; i++){
			if(bst.size()>0 && bst.get(0).charValue()=='~') bst.remove(0);
			else ast.add(0, new Character('~'));
		}
		for(int i = 0; i< pbss; i++){
			if(ast.size()>0 && ast.get(0).charValue()=='~') ast.remove(0);
			else bst.add(0,new Character('~'));
		}
		for(int i = pass; i<=pase; i++){
			if(aligner.alignedRows[1][i]!='-' && aligner.alignedRows[1][i]!='~') spas++;
			ast.add(new Character(aligner.alignedRows[1][i]));
		}
		for(int i = pbss; i<=pbse; i++){
			if(aligner.alignedRows[2][i]!='-' && aligner.alignedRows[2][i]!='~') spbs++;
			bst.add(new Character(aligner.alignedRows[2][i]));
		}
		
		//post anchor gap...
		for(int i = xfp + 1; i<rawSequences[0].length; i++){
			ast.add(new Character(rawSequences[0][i]));
		}
		for(int i = yfp + 1; i<rawSequences[1].length; i++){
			bst.add(new Character(rawSequences[1][i]));
		}
		
		// Pads the shorter list with '~' so both rows come out the same length.
		alignedSequences = new char[2][Math.max(ast.size(), bst.size())];
		for(int i = 0; i<Math.max(alignedSequences[0].length,
				alignedSequences[1].length); i++){
			if(i<ast.size()){alignedSequences[0][i] = ((Character)ast.get(i)).charValue();}
			else {alignedSequences[0][i] = '~';}
			if(i<bst.size()){alignedSequences[1][i] = ((Character)bst.get(i)).charValue();}
			else {alignedSequences[1][i] = '~';}
		}
	}
	
	public String toString(){ 
		return getTitle();
	}
	
	public void setOwner(SequenceListener l){
		aligner.owner = l;
	}
	
	//Utility-Functions: //////////////////////////////////////////////////////////////
	private static final byte[] subArray3( byte[] seq, int from, int to){
		try{
			byte[] array = new byte[to-from+1];
			for(int i = 0, j = from; i<array.length; i++, j++){
				array[i] = seq[j];
			}
			return array;
		}catch(RuntimeException e){
			System.err.println("Exception in subArray(#"+seq.length+", "+from+", "+to);
			throw e;
		}
	}
	/**
	 * Like subArray3, but first clamps both bounds into the array, so a window end past the last
	 * index is cut to that index.
	 */
	private static final char[] subArray2( char[] seq, int from, int to){
		try{
			from = clamp(from, seq);
			to = clamp(to, seq);
			char[] array = new char[to-from+1];
			for(int i = 0, j = from; i<array.length; i++, j++){
				array[i] = seq[j];
			}
			return array;
		}catch(RuntimeException e){
			System.err.println("Exception in subArray(#"+seq.length+", "+from+", "+to);
			throw e;
		}
	}
	private static final int clamp(int value, char[] array){
		return Math.min(Math.max(value, 0), array.length-1);
	}
}
