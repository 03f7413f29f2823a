package unnamed;

public interface SequenceViewContract extends ViewContract {

}
