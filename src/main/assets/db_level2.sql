INSERT INTO pack (pid, pname, pkgname) VALUES (4, 'Level 2', 'com.cyvarix.jflashcard');
INSERT INTO cat (cid, cname, pid) VALUES (4, 'Time', 4);
INSERT INTO card (id, text1, text2, text3, text4, cid) VALUES (10, '今日', 'today', 'きょう', 'kyou', 4);
INSERT INTO card (id, text1, text2, text3, text4, cid) VALUES (11, '明日', 'tomorrow', 'あした', 'ashita', 4);
INSERT INTO card (id, text1, text2, text3, text4, cid) VALUES (12, '昨日', 'yesterday', 'きのう', 'kinou', 4);
