/*
 * Supplies one factory method per schema step, each returning a new Migration object that a Room
 * database builder can register. Most methods are named by their start and end versions. Those
 * from addUserDataFields to createVoiceAssistantAndMessageLast are named after the change instead.
 * The methods are not in version order, and some interleave ranges such as 101To102 and 91To92.
 * Room selects migrations by their start and end versions, not by the order they were added, so
 * this ordering has no effect. Nothing in this class checks that the steps form an unbroken chain.
 */
package app.database.migrations;

import androidx.room.migration.Migration;

public final class Migrations {
    /**
     * The class has no other fields, so every caller sharing this instance gets the same
     * behaviour.
     */
    public static final Migrations INSTANCE = new Migrations();

    /**
     * Private, so INSTANCE remains the only instance.
     */
    private Migrations() {
    }

    /**
     * Each call builds a new Migration. The step classes' constructors are package-private, so
     * code outside this package has to obtain them through these methods.
     */
    public final Migration migration126To127() {
        return new Migration126To127();
    }

    public final Migration migration127To128() {
        return new Migration127To128();
    }

    public final Migration migration128To129() {
        return new Migration128To129();
    }

    public final Migration migration129To130() {
        return new Migration129To130();
    }

    public final Migration migration130To131() {
        return new Migration130To131();
    }

    public final Migration migration69To70() {
        return new Migration69To70();
    }

    public final Migration migration70To71() {
        return new Migration70To71();
    }

    public final Migration migration71To72() {
        return new Migration71To72();
    }

    public final Migration migration72To73() {
        return new Migration72To73();
    }

    public final Migration migration73To74() {
        return new Migration73To74();
    }

    /**
     * Calling the same method twice yields two distinct objects covering the same version range;
     * only one of them needs to be registered.
     */
    public final Migration migration74To75() {
        return new Migration74To75();
    }

    public final Migration migration75To76() {
        return new Migration75To76();
    }

    public final Migration migration76To77() {
        return new Migration76To77();
    }

    public final Migration migration77To78() {
        return new Migration77To78();
    }

    public final Migration migration78To79() {
        return new Migration78To79();
    }

    public final Migration migration79To80() {
        return new Migration79To80();
    }

    public final Migration migration80To81() {
        return new Migration80To81();
    }

    public final Migration migration81To82() {
        return new Migration81To82();
    }

    /**
     * From here to createVoiceAssistantAndMessageLast, the names describe the change rather than
     * the versions. The start and end versions for these steps come only from each Migration's
     * constructor arguments.
     */
    public final Migration addUserDataFields() {
        return new AddUserDataFields();
    }

    public final Migration addShowTypeToPageElement() {
        return new AddShowTypeToPageElement();
    }

    public final Migration addElementsToUserData() {
        return new AddElementsToUserData();
    }

    public final Migration addBackgroundToPageElement() {
        return new AddBackgroundToPageElement();
    }

    public final Migration changePageElementBgColorType() {
        return new ChangePageElementBgColorType();
    }

    public final Migration rebuildContentAndTextbook() {
        return new RebuildContentAndTextbook();
    }

    public final Migration createPageConfig() {
        return new CreatePageConfig();
    }

    public final Migration createPageTables() {
        return new CreatePageTables();
    }

    public final Migration createRelCollection() {
        return new CreateRelCollection();
    }

    public final Migration createVoiceAssistantAndMessageLast() {
        return new CreateVoiceAssistantAndMessageLast();
    }

    /**
     * From here on, the methods alternate between two numbered ranges, for example 101To102
     * followed by 91To92.
     */
    public final Migration migration101To102() {
        return new Migration101To102();
    }

    public final Migration migration91To92() {
        return new Migration91To92();
    }

    public final Migration migration102To103() {
        return new Migration102To103();
    }

    public final Migration migration92To93() {
        return new Migration92To93();
    }

    public final Migration migration103To104() {
        return new Migration103To104();
    }

    public final Migration migration93To94() {
        return new Migration93To94();
    }

    public final Migration migration104To105() {
        return new Migration104To105();
    }

    public final Migration migration94To95() {
        return new Migration94To95();
    }

    public final Migration migration105To106() {
        return new Migration105To106();
    }

    public final Migration migration95To96() {
        return new Migration95To96();
    }

    public final Migration migration106To107() {
        return new Migration106To107();
    }

    public final Migration migration96To97() {
        return new Migration96To97();
    }

    public final Migration migration107To108() {
        return new Migration107To108();
    }

    public final Migration migration97To98() {
        return new Migration97To98();
    }

    public final Migration migration108To109() {
        return new Migration108To109();
    }

    public final Migration migration98To99() {
        return new Migration98To99();
    }

    public final Migration migration109To110() {
        return new Migration109To110();
    }

    public final Migration migration99To100() {
        return new Migration99To100();
    }

    public final Migration migration110To111() {
        return new Migration110To111();
    }

    public final Migration migration111To112() {
        return new Migration111To112();
    }

    public final Migration migration112To113() {
        return new Migration112To113();
    }

    public final Migration migration113To114() {
        return new Migration113To114();
    }

    public final Migration migration114To115() {
        return new Migration114To115();
    }

    public final Migration migration115To116() {
        return new Migration115To116();
    }

    public final Migration migration116To117() {
        return new Migration116To117();
    }

    public final Migration migration117To118() {
        return new Migration117To118();
    }

    public final Migration migration118To119() {
        return new Migration118To119();
    }

    public final Migration migration119To120() {
        return new Migration119To120();
    }

    public final Migration migration120To121() {
        return new Migration120To121();
    }

    public final Migration migration121To122() {
        return new Migration121To122();
    }

    public final Migration migration122To123() {
        return new Migration122To123();
    }

    public final Migration migration123To124() {
        return new Migration123To124();
    }

    public final Migration migration124To125() {
        return new Migration124To125();
    }

    /**
     * Together with the methods at the top of the class, the numbered methods run up to version
     * 131.
     */
    public final Migration migration125To126() {
        return new Migration125To126();
    }
}
