/*
 * Holds app-wide static data and small helpers: weekday names, server endpoints, zodiac key and
 * description arrays that line up by index, and world-clock city rows. It also offers a mipmap
 * lookup by name, an MD5 hex digest and a mm:ss formatter. Every field is public static and,
 * except the share message code, non-final, so any code can read or reassign it. Nothing needs an
 * instance or a particular call order.
 */
package com.meta.ringplus.util;

import android.content.Context;

import java.math.BigInteger;
import java.security.MessageDigest;

// Static lookup tables: weekday names, server endpoints, zodiac keys and zodiac descriptions.

public class CommonUtils {
    // Index 0 is empty so Calendar.DAY_OF_WEEK (1 = Sunday) can be used directly.
    public static String[] weekDayNames = {"", "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
    /**
     * Both endpoints are complete strings that begin with the same prefix as apiUrl, so moving the
     * server means editing all three fields.
     */
    public static String shareUrl = "https://app.example/api/ring/mrshare";
    public static String updateUrl = "https://app.example/api/ring/update";
    /**
     * Base address of the app's API; ApiClient appends the apitype. Runs and tests point it at the
     * API stand-in on this machine.
     */
    public static String apiUrl = "https://app.example/api/ring/";
    /**
     * Twelve keys in the same order as the twelve zodiacDescriptions entries, so one index selects
     * a key and its text together.
     */
    public static String[] zodiacKeys = {"baiyang", "jinniu", "shuangzi", "juxie", "shizi", "chunv", "tianping",
            "tianxie", "sheshou", "mojie", "shuiping", "shuangyu"};
    /**
     * The only compile-time constant in the class; changing it changes the value wherever it is
     * inlined.
     */
    public static final int shareMessageCode = 3100;
    /**
     * Each text opens with its date range and a newline, then a bracketed trait heading whose
     * bracket style is not the same in every entry.
     */
    public static String[] zodiacDescriptions = {
            "3月21日~4月19日,黄道十二宫的第一宫\n" +
                    "[星座特征]\n　　　　白羊座的人，最大的特征就是控制。他们在内心以自我为中心，很多时候不会顾及到他人的感受，他们的内心是忠诚的，最希望得到的就是别人对自己的尊重，一个人的时候，他们是很坚强的。",
            "4月20日~5月20日,黄道十二星座之一，在英仙和御夫两座之南，猎户座之北\n" +
                    "[星座特征]\n　　　　他们表面看来是很沉稳的，但是有时候会制造很多的小幽默，有时候很容易对某一件事情会偏激，金钱只是让他们内心的安全感更加充实。",
            "5月21日~6月21日,黄道十二星座之一，在金牛和巨蟹座之间\n" +
                    "[星座特征]\n　　　　才华横溢，他们思想非常的自由，无论在任何场合，都善于和别人攀谈，他们内心的孤独感是所有星座中最强烈的。",
            "6月22日~7月22日,黄道十二宫的第四宫\n" +
                    "[星座特征]\n　　　　内心非常敏感，心思很细腻，对没有把握的事情是绝对不会做的，对爱情缺乏安全感，他们做事情都是非常被动的。",
            "7月23日~8月22日,黄道十二宫的第五宫\n" +
                    "[星座特征]\n　　　　很喜欢掩饰自己，很容易轻易相信别人，他们的内心是虚荣的，对于生活中的事情充满了自信、勇敢。",
            "8月23日~9月22日，黄道十二宫之第六宫，位于狮子座之东，天秤座之西。\n" +
                    "【星座特征】\n　　　　非常敏感，给自己的压力非常大，对细节非常重视，所以他们对事情的分析能力是非常强的，他们的性格非常的倔强。缺乏信心的个性，常在潜意识里责怪自己不够美好；虽然难免会使心情沉重，但天生的优点就是放得开，不会就此一蹶不振。",
            "9月23日~10月23日,黄道十二宫的第七宫,位于处女座和天蝎座之间\n " +
                    "【星座特征】\n　　　　非常害怕寂寞，但是内心最渴望的是完美主义，他们的内心是被动的，多疑的。天秤座徘徊于正、反之间，摇摆于左、右之间；反复思索的频率极高，摆幅极小。",
            "10月24日~11月22日,黄道十二宫的第八宫\n" +
                    "[星座特征]\n　　　　自尊心非常强，他们好胜心非常强，非常渴望冒险，他们表达的欲望非常强烈。",
            "11月23日~12月21日,黄道十二宫之第九宫，位于天蝎座之东，摩羯座之西\n" +
                    "[星座特征]\n　　　　不拘小节，内心对任何事情都非常的乐观，做事情很干脆，他们希望任何事情都自己承担。",
            "12月22日~1月19日,黄道十二宫的第十宫，位于射手座之东，水瓶座之西\n" +
                    "[星座特征]\n　　　　平时善于伪装，但是只要认定一件事情或者一个人，就肯定会继续下去，不会轻易放弃。",
            "1月20日~2月18日,黄道星座之第十一宫，在摩羯座之东，双鱼座之西\n" +
                    "[星座特征]\n　　　　对一切新奇的事物都感到很好奇，在研究方面也有很大的热情，具有很好的观察力和逻辑思维，但是水瓶座的人喜欢按照自己的风格来办事情，不会轻易改变自己的内心的想法，做每一件事情都不喜欢被别人束缚（其实我个人认为水瓶座是个阴晴不定，难以捉摸的星座）",
            "2月19日~3月20日黄道星座之第十二宫，位于水瓶座之东，白羊座之西\n" +
                    "[星座特征]\n　　　　喜欢保持自己的生活节奏，对生活中的人情世故都看得非常透彻，爱情是他们的全部，他们最大的愿望就是把自己的全部献给爱情。"};

    /**
     * World-clock rows: 0 country, 1 city, 2 flag picture (mipmap name), 3 time-zone id, 4 time
     * difference to Beijing, 5 introduction read aloud.
     */
    public static String[][] cityData = {
            {"中国", "北京", "flag_cn", "Asia/Shanghai", "北京时间",
                    "中国位于亚洲东部，是世界上人口最多的国家之一，拥有五千年悠久的历史文化，长城、故宫举世闻名。"},
            {"日本", "东京", "flag_jp", "Asia/Tokyo", "比北京快1小时",
                    "日本是位于东亚的岛国，由北海道、本州、四国、九州等岛屿组成，富士山和樱花是它的象征。"},
            {"俄罗斯", "莫斯科", "flag_ru", "Europe/Moscow", "比北京慢5小时",
                    "俄罗斯横跨欧亚两洲，是世界上面积最大的国家，莫斯科红场和克里姆林宫闻名世界。"},
            {"印度", "新德里", "flag_in", "Asia/Kolkata", "比北京慢2.5小时",
                    "印度位于南亚次大陆，是人口众多的文明古国，泰姬陵是世界著名的建筑奇迹。"},
            {"英国", "伦敦", "flag_gb", "Europe/London", "比北京慢8小时，夏令时慢7小时",
                    "英国是位于欧洲西部的岛国，伦敦是世界著名的金融中心，格林尼治天文台是本初子午线所在地。"},
            {"法国", "巴黎", "flag_fr", "Europe/Paris", "比北京慢7小时，夏令时慢6小时",
                    "法国位于欧洲西部，以艺术、时尚和美食著称，巴黎的埃菲尔铁塔和卢浮宫吸引着世界各地的游客。"},
            {"美国", "纽约", "flag_us", "America/New_York", "比北京慢13小时，夏令时慢12小时",
                    "美国位于北美洲中部，纽约是美国最大的城市，自由女神像和时代广场是它的标志。"},
            {"澳大利亚", "悉尼", "flag_au", "Australia/Sydney", "比北京快2小时，夏令时快3小时",
                    "澳大利亚是南半球的大陆国家，拥有袋鼠和考拉等独特动物，悉尼歌剧院是著名的建筑。"}};

    /**
     * Resolves a mipmap resource name, such as the flag column of cityData like "flag_cn", to its
     * id in this app's package; getIdentifier returns 0 when no resource has that name.
     */
    public static int getMipmapId(Context context, String name) {
        return context.getResources().getIdentifier(name, "mipmap", context.getPackageName());
    }

    public static String md5(String text) {
        try {
            // Hashes the UTF-8 bytes, so the same text gives the same digest whatever the
            // platform's default charset is.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            // BigInteger drops leading zero bytes, so the 032 width restores them: a digest
            // starting with 0x0a would otherwise print as 31 hex digits.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            // Also reached when text is null, because the NullPointerException from getBytes is
            // caught here and wrapped.
            throw new IllegalStateException(e);
        }
    }

    // seconds as mm:ss
    public static String formatTime(int seconds) {
        // Minutes are not capped at 59: 125 gives "02:05" and 3725 gives "62:05".
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }
}
